/*
 * Shows a grid of photo thumbnails read from bundled assets. Tapping one opens a content activity
 * at that position, and a long press offers a menu to set the photo as wallpaper or to share it.
 * onCreate sizes the thumbnails from the display and wires up PhotoAdapter, whose holders bind
 * cached bitmaps and build that menu. Choosing wallpaper stores the position in pendingItemId,
 * asks for write-storage permission if it is missing, and runs applyWallpaper either at once or
 * from onRequestPermissionsResult. wallpaperPending is shared with the broadcast receiver so that
 * only wallpaper changes started here show a success toast.
 */
package landator.cabin.lake.house;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery84382 extends AndromoActivity {
	/**
	 * Shared by every instance of this activity and used only by isParentReachable.
	 */
	private static ParentLookup parentLookup = new ParentLookup();
	PhotoAdapter adapter;
	/**
	 * Set to 2 before a permission request so that onRequestPermissionsResult can match the reply
	 * to the wallpaper flow.
	 */
	int permissionRequestCode;
	/**
	 * Keeps the chosen adapter position across the asynchronous permission prompt until
	 * applyWallpaper runs.
	 */
	private int pendingItemId;
	int themeId = -1;
	private int selectedIndex = -1;
	/**
	 * Read once when the activity is built. When false, no wallpaper menu item is added and
	 * applyWallpaper returns at once.
	 */
	private boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();
	private boolean shareEnabled = true;
	/**
	 * Set just before setStream and cleared by the receiver or on failure, so changes made by
	 * other apps produce no toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();
	/**
	 * Both stay zero until onCreate computes them from the display, which happens before the
	 * adapter is created, so every holder sees the final size.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * Chooses the layout manager in onCreate; GRID_MODE also adds the spacing decoration.
	 */
	private int layoutMode = GRID_MODE;

	private static final int LINEAR_LIST_MODE = 0;
	private static final int GRID_MODE = 1;

	protected RecyclerView recycler;
	protected RecyclerView.LayoutManager layoutManager;

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only hears wallpaper-changed
	 * broadcasts while the activity exists.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(final Context context, final Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				// Clearing the flag here means the toast appears once per change started by this
				// activity.
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Supplies one square thumbnail cell per entry in the index file array.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		private Context context;
		private BitmapCache imageLoader;
		private final LayoutInflater inflater;

		String[] photoNames;
		int photoArrayId;
		Resources resources;


		public PhotoAdapter(final Context context) {
			this.imageLoader = null;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.photoArrayId = R.array.Gallery84382_photo_index_files;
			this.resources = getResources();
			// Positions in this array are also used as indexes into the separate photo file array
			// in getPhotoPath, so both arrays must list their photos in the same order.
			this.photoNames = this.resources.getStringArray(this.photoArrayId);
			this.imageLoader = BitmapCache.getInstance(context);
		}

		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail;

			public ThumbnailHolder(View view) {
				super(view);
				thumbnail = null;
				view.setOnClickListener(ThumbnailHolder.this);
				// The context menu listener is attached only when at least one of the two actions
				// is enabled; otherwise a long press builds no menu.
				if (wallpaperEnabled || shareEnabled)
					view.setOnCreateContextMenuListener(this);
				thumbnail = view.findViewById(R.id.thumbnail);
				if (thumbnail != null)
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
			}

			@Override
			public final void onClick(View view) {
				// The position travels as the index_position extra so that the content activity
				// opens on the same photo.
				int position = getAdapterPosition();
				String className = "landator.cabin.lake.house.Gallery84382_Content";
				try {
					// The target class is loaded by name; if it cannot be found, the tap is
					// ignored.
					Class classLauncher = Class.forName(className);
					Intent intent = new Intent(Gallery84382.this, classLauncher);
					// An existing content activity above this one is reused rather than stacked again.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					ActivityLauncher.launch(Gallery84382.this, intent);
				} catch (ClassNotFoundException localClassNotFoundException) {
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo info) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				// Group ids 1 and 3 are the keys that onContextItemSelected switches on, and the
				// item id carries the adapter position used there as the photo index.
				if (wallpaperEnabled)
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				if (shareEnabled)
					menu.add(3, position, 0, R.string.photo_context_menu_share);
			}
		}

		@Override
		public final int getItemCount() {
			return this.photoNames.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
			if ((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null)) {
				// Uses the same asset folder prefix as getPhotoPath, so a thumbnail and its full
				// image come from the same directory.
				String relativePath = "Gallery84382/gallery_581627_182190_84382/"
						+ this.photoNames[position];
				BitmapLoadTask loadTask = new BitmapLoadTask(thumbnailHolder.thumbnail, relativePath);
				// The view is tagged with the requested path before loading. The tag is cleared
				// only when the cache returns a drawable straight away; if loadBitmap returns
				// null, the tag stays set to the path handed to loadTask.
				thumbnailHolder.thumbnail.setTag(relativePath);
				BitmapDrawable thumbnailDrawable = imageLoader.loadBitmap(relativePath, loadTask);
				if (thumbnailDrawable != null) {
					thumbnailHolder.thumbnail.setImageDrawable(thumbnailDrawable);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			// Inflated against the parent for its layout params but not attached, as RecyclerView
			// attaches holders itself.
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
			return new ThumbnailHolder(view);
		}
	}

	/**
	 * Saves the image from the assets folder to the app's folder in the
	 * public pictures directory
	 *
	 * @return The image's URI in the new location
	 */
	private Uri saveImageToGallery(final int position, final boolean wallpaper) {
		// Example: if a photo entry is a.png and wallpaper is true, the asset is copied as
		// wallpaper.png, or as wallpaper1.png if that file already exists. A blank entry returns
		// null.
		String assetPath = getPhotoPath(position);
		if (!"".equals(assetPath)) {
			Uri uri = Uri.parse(assetPath);
			if (uri == null) {
				return null;
			}
			String imageName = uri.getLastPathSegment();
			String imageExt = imageName.substring(imageName.lastIndexOf("."));
			File pictureDir = null;

			// When wallpaper is true the base name is always replaced with "wallpaper" and only
			// the extension is kept, so repeated saves create numbered copies.
			if (wallpaper) {
				if ((imageName == null) || "".equals(imageName)) {
					imageName = "wallpaper";
					imageExt = ".jpg";
				} else {
					imageExt = imageName.substring(imageName.lastIndexOf("."));
					imageName = "wallpaper";
				}
			} else {
				if ((imageName == null) || "".equals(imageName)) {
					imageName = "image";
					imageExt = ".jpg";
				}
			}

			// From FROYO on, the public pictures directory comes from the platform API; older
			// devices build the same path by hand. Both end in the same subfolder.
			if (VERSION.SDK_INT >= VERSION_CODES.FROYO) {
				pictureDir = new File(
						Environment.getExternalStoragePublicDirectory(
								Environment.DIRECTORY_PICTURES),
						File.separator + "Cabin & Lake House");
			} else {
				pictureDir = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "Pictures" + File.separator
						+ "Cabin & Lake House");
			}
			if (!pictureDir.exists()) {
				// Creates the folder and any missing parents before the copy; a folder that still
				// cannot be written makes the copy throw IOException.
				pictureDir.mkdirs();
			}
			String filePath = pictureDir.getAbsolutePath();
			if (filePath != null) {
				filePath = uniqueFileUri(filePath, imageName, imageExt);
			}
			uri = null;
			File newImage = null;
			if (filePath != null) {
				uri = Uri.parse(filePath);
				if (uri != null) {
					newImage = new File(uri.getPath());
				}
			}
			if (newImage != null) {
				try {
					AssetFileDescriptor afd = getResources().getAssets()
							.openFd(assetPath);
					copyAsset(afd, newImage);
					// Force media scanner to scan the new image
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
					return uri;
				} catch (IOException e) {
					e.printStackTrace();
					// The partly written file is removed when the copy fails.
					newImage.delete();
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
				return uri;
			}
		}
		return null;
	}

	/**
	 * Returns relative path to asset based on item id of requested index item.
	 *
	 * @param id
	 *            index id of the requested item
	 * @return The relative path to the asset file to be shown in ImageView
	 */
	private String getPhotoPath(final int id) {
		// Reads the photo file array on every call. An id outside the array throws
		// ArrayIndexOutOfBoundsException, and a blank entry yields an empty string, which every
		// caller treats as "no photo".
		Resources resources = getResources();
		String[] photoNames = resources
				.getStringArray(R.array.Gallery84382_photo_files);
		String assetName = "";
		if (!"".equals(photoNames[id])) {
			assetName = "Gallery84382/gallery_581627_182190_84382/"
					+ photoNames[id];
		}
		return assetName;
	}

	/**
	 * Gets a unique URI for file location
	 *
	 * @param path
	 *            The path string
	 * @param filename
	 *            The file name string
	 * @param extension
	 *            The file extension string
	 * @return The unique URI for the given file
	 */
	private static String uniqueFileUri(final String path,
										final String filename, final String extension) {
		String name = filename + extension;
		File file = new File(path, name);
		for (int number = 1; file.exists(); number++, file = new File(path,
				name)) {
			name = filename + number + extension;
		}
		return "file://" + path + File.separator + name;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Copy an asset(InputStream) to a location
	 *
	 * @param afd
	 *            The AssetFileDescriptor of a file to be copied
	 * @param target
	 *            The File target to be copied the content to
	 */
	private static void copyAsset(final AssetFileDescriptor afd,
								  final File target) throws IOException {
		// Copies in 8192-byte chunks until read returns -1; any IOException is logged and rethrown
		// so saveImageToGallery can clean up.
		byte[] buffer = new byte[8192];
		int bytesRead = -1;
		BufferedInputStream input = null;
		BufferedOutputStream output = null;
		try {
			input = new BufferedInputStream(afd.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(target));
			while ((bytesRead = input.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closing the output stream flushes its buffer, so an error raised while closing is
			// passed on to the caller as well.
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Apply image as wallpaper, or pop up a chooser to set wallpaper using
	 * other apps.
	 *
	 * @param id
	 *            index of the photo to apply
	 */
	private void applyWallpaper(final int id) {
		if (!wallpaperEnabled) {
			return;
		}
		boolean useChooser = false;
		// The chooser is used on GINGERBREAD and later, or whenever WallpaperHelper prefers it.
		// Only older devices without that preference take the direct setStream branch.
		if ((VERSION.SDK_INT >= VERSION_CODES.GINGERBREAD) || (WallpaperHelper.isChooserPreferred())) {
			useChooser = true;
		}
		if (useChooser == false) {
			String assetName = getPhotoPath(id);
			if (!"".equals(assetName)) {
				// try-with-resources closes the asset stream after setStream. wallpaperPending is
				// set before the call so the receiver can match the resulting broadcast.
				try (InputStream stream = getResources().getAssets().open(assetName)) {
					wallpaperPending = true;
					WallpaperManager.getInstance(this).setStream(stream);
				} catch (final IOException localIOException) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
							.show();
				}
			}
		} else {
			if (wallpaperEnabled) {
				String assetName = getPhotoPath(id);
				if (!"".equals(assetName)) {
					Uri imageUri = saveImageToGallery(id, wallpaperEnabled);
					File file = new File(imageUri.getPath());
					String filePath = file.getAbsolutePath();
					imageUri = null;
					// Looks for an existing media store row whose _data column equals the saved
					// file path and reuses its id. If there is none, a new row is inserted, but
					// only when the file exists.
					Cursor cursor = getContentResolver().query(
							Media.EXTERNAL_CONTENT_URI, new String[] { "_id" },
							"_data=? ", new String[] { filePath }, null);
					if ((cursor != null) && cursor.moveToFirst()) {
						int imageId = cursor.getInt(cursor
								.getColumnIndex("_id"));
						// Builds a content URI from the row id, which is what the attach-data
						// handlers receive.
						imageUri = Uri.withAppendedPath(
								Media.EXTERNAL_CONTENT_URI,
								String.valueOf(imageId));
					} else if (file.exists()) {
						ContentValues values = new ContentValues();
						values.put("_data", filePath);
						imageUri = getContentResolver().insert(
								Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null) {
						cursor.close();
					}
					if (imageUri != null) {
						String mimeType = "image/*";
						// ACTION_ATTACH_DATA with an image type lets installed apps offer their
						// "set as" handlers. NEW_TASK is needed because the chooser is started as
						// its own task.
						Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						setAsIntent.setDataAndType(imageUri, mimeType);
						setAsIntent.putExtra("mimeType", mimeType);
						Intent chooserIntent = Intent.createChooser(setAsIntent,
								getString(R.string.set_as_chooser_title));
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(chooserIntent);
						} catch (ActivityNotFoundException localActivityNotFoundException) {
							// If no app can handle the chooser, the helper's fallback runs when
							// one exists; otherwise the asset goes straight to WallpaperManager as
							// in the direct branch.
							if (WallpaperHelper.hasFallbackHandler()) {
								WallpaperHelper.runFallbackHandler(this);
							} else {
								try {
									if (!"".equals(assetName)) {
										try (InputStream stream = getResources().getAssets()
												.open(assetName)) {
											wallpaperPending = true;
											WallpaperManager.getInstance(this)
													.setStream(stream);
										} catch (final IOException localIOException) {
											wallpaperPending = false;
											Toast.makeText(this,
													R.string.failed_to_set_wallpaper,
													Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException npe) {
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean ret = true;
		// The item id is the adapter position set in onCreateContextMenu. A value of -1 is left to
		// the base class.
		int id = item.getItemId();
		if (id == -1) {
			ret = super.onContextItemSelected(item);
		} else {
			switch (item.getGroupId()) {
				case 1: {
					if (wallpaperEnabled) {
						// Request external storage permission
						permissionRequestCode = 2;
						// Saved before any prompt so that the result callback knows which photo to
						// apply.
						pendingItemId = id;
						if (ContextCompat.checkSelfPermission(
								this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							// Listener to handle the user response to the
							// rationale dialog
							android.content.DialogInterface.OnClickListener permissionDialogListener = new android.content.DialogInterface.OnClickListener() {
								@Override
								public final void onClick(final android.content.DialogInterface dialog,
														  final int which) {
									switch (which) {
										case android.content.DialogInterface.BUTTON_POSITIVE:
											ActivityCompat
													.requestPermissions(
															Gallery84382.this,
															new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
															permissionRequestCode);
											break;
										default:
											break;
									}
								}
							};
							// The rationale dialog asks for permission only when OK is pressed;
							// Cancel closes it and nothing is applied.
							if (ActivityCompat.shouldShowRequestPermissionRationale(
									this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								// Show permission rationale dialog
								String rationale = getString(R.string.file_save_permission_request);
								new android.support.v7.app.AlertDialog.Builder(
										this)
										.setMessage(rationale)
										.setPositiveButton(android.R.string.ok, permissionDialogListener)
										.setNegativeButton(android.R.string.cancel, permissionDialogListener)
										.create().show();
							} else {
								// Show direct system permission dialog
								ActivityCompat
										.requestPermissions(
												this,
												new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
												permissionRequestCode);
							}
						} else {
							// Permission is already held, so the wallpaper is applied without a
							// prompt.
							applyWallpaper(pendingItemId);
						}
					}
					break;
				}
				case 2: {
					break;
				}
				case 3: {
					if (shareEnabled) {
						android.content.Intent shareIntent = null;
						// Share image using system's chooser
						if (shareEnabled) {
							shareIntent = new android.content.Intent(
									android.content.Intent.ACTION_SEND);
							// The stream is offered through a content URI of the app's asset
							// provider with the asset path appended, and the type is always
							// image/jpeg whatever the file's extension.
							shareIntent.setType("image/jpeg");
							String assetPath = getPhotoPath(id);
							if (!"".equals(assetPath)) {
								shareIntent
										.putExtra(
												android.content.Intent.EXTRA_STREAM,
												android.net.Uri
														.parse("content://landator.cabin.lake.house.provider.FileAssetProvider/"
																+ assetPath));
								// Wrapped in a chooser so the user picks the target app every
								// time. A blank photo entry leaves shareIntent null and nothing
								// starts.
								shareIntent = android.content.Intent.createChooser(
										shareIntent,
										getString(R.string.share_using));
							} else {
								shareIntent = null;
							}
						}
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					break;
				}
				default: {
					ret = super.onContextItemSelected(item);
					break;
				}
			}
		}
		return ret;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered first so that wallpaper broadcasts reach the receiver for the activity's
		// whole life; the matching unregister is in onDestroy.
		registerReceiver(wallpaperChangedReceiver, wallpaperFilter);
		// -1 means no theme id has been resolved yet, so the theme lookup runs at most once per
		// instance.
		if (themeId == -1) {
			themeId = ThemeHelper.getThemeId(this);
		}
		setToolbarTitle(R.string.Gallery84382_activity_title);
		recycler = findViewById(R.id.recycler);
		if (recycler != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Example: a 1000x1800 display gives min(333, 600) = 333. 1000/333 = 3 columns, which
			// is less than 3.003, so there are 4 columns, and the final size is 1000/4 = 250. On
			// 1080x1920 this gives 3 columns of 360.
			this.thumbnailSize = Math.min(((display.getWidth()) / 3), ((display.getHeight()) / 3));
			this.columnCount = ((display.getWidth()) / this.thumbnailSize);
			if (this.columnCount < (((double) display.getWidth()) / this.thumbnailSize)) {
				this.columnCount++;
			}
			// Recomputing the size from the final column count makes the cells fill the width,
			// apart from integer rounding.
			this.thumbnailSize = (display.getWidth()) / this.columnCount;
			// improves performance if all of the list items are of same size
			recycler.setHasFixedSize(true);

			switch (layoutMode) {
				case LINEAR_LIST_MODE:
					layoutManager = new LinearLayoutManager(this);
					break;
				case GRID_MODE:
					layoutManager = new GridLayoutManager(this, this.columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recycler.setLayoutManager(layoutManager);

			// Created only after thumbnailSize is final, because every ThumbnailHolder reads it in
			// its constructor.
			this.adapter = new PhotoAdapter(this);

			if (layoutMode == GRID_MODE)
			{
				recycler.addItemDecoration(new SpacingDecoration(this));
			}
			recycler.setAdapter(this.adapter);
		}
		// Runs whether or not the recycler view was found in the layout.
		AdLoader.load(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		this.unregisterReceiver(wallpaperChangedReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(final android.view.MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Code 2 matches permissionRequestCode from the wallpaper menu. If permission is
			// denied, nothing is applied and pendingItemId keeps its old value.
			case 2: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission was granted
					applyWallpaper(pendingItemId);
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public String[] getParentClassNamesArray() {
		// Parent activity class names come from a resource array, not from the manifest.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		// Delegates to the shared ParentLookup with the fixed key "material".
		return parentLookup.isParentReachable(this, "material");
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		// This layout is expected to contain R.id.recycler; without it, onCreate skips all list
		// setup.
		setContentView(R.layout.photo_index_main);
	}
}
