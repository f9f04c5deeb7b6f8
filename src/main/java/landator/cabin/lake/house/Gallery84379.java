/*
 * Shows a grid of bundled photo assets, opens a detail screen when a thumbnail is tapped, and
 * offers a long-press menu to set the photo as wallpaper or to share it. Thumbnails come from the
 * adapter through a bitmap cache, while wallpaper and share read the full-size asset path for the
 * same position. Each context menu item carries the adapter position as its item id, and its group
 * id picks the action. Setting a wallpaper first secures write access to external storage, then
 * either streams the asset to WallpaperManager or copies it into the public Pictures folder and
 * offers an attach-data chooser. The wallpaperPending flag is shared with a receiver registered in
 * onCreate and unregistered in onDestroy, so a success toast appears only after this screen
 * started the change.
 */
package landator.cabin.lake.house;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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

public class Gallery84379 extends AndromoActivity {

	/**
	 * Request code passed to the permission request and matched again in
	 * onRequestPermissionsResult to resume the wallpaper action.
	 */
	private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE2 = 2;

	// container to hold the adapter for the list of items
	protected RecyclerView recyclerView = null;
	protected RecyclerView.LayoutManager layoutManager = null;
	PhotoAdapter adapter = null;

	/**
	 * -1 means the theme has not been resolved yet; onCreate fills it in from ThemeHelper.
	 */
	int themeId = -1;

	// request code used when the permission dialog is confirmed
	int pendingRequestCode;

	private static ParentLookup parentLookup = new ParentLookup();

	private int lastIndex = -1;
	/**
	 * Position of the photo picked from the context menu, kept so it survives the asynchronous
	 * permission round trip before applyWallpaper runs.
	 */
	private int selectedPosition;

	/**
	 * Evaluated once, when the activity instance is constructed.
	 */
	private boolean canSetWallpaper = !WallpaperSupport.isWallpaperDisabled(); // check for wallpaper setting support
	private boolean canShare = true;
	/**
	 * Set just before WallpaperManager.setStream and cleared on failure or by WallpaperReceiver
	 * after it shows the success toast.
	 */
	private boolean wallpaperPending = false;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * The thumbnail size and column count are computed in onCreate from the display. A layoutType
	 * of 1 selects the grid, and any other value gives a vertical list.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	private int layoutType = 1;

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	private Uri copyAssetToGallery(int index, boolean wallpaper) {

		Uri photoUri = null;
		String photoAssetPath = getPhotoPath(index);
		final String baseName = "image";
		File dstFile = null;

		// The empty-path checks here and below compare contents with equals, so they catch the
		// "" that getPhotoPath returns for a blank array entry.
		if (!"".equals(photoAssetPath)) {

			// Parsing the asset path lets getLastPathSegment return the bare file name, e.g.
			// "beach.jpg", from which ".jpg" is taken as the extension.
			photoUri = Uri.parse(photoAssetPath);
			if (photoUri != null) {

				int pos = 0;
				String displayName = photoUri.getLastPathSegment();
				String fileExtension = displayName.substring(displayName
						.lastIndexOf("."));
				if (wallpaper) {
					// if we're using this for a wallpaper, override the default
					// file name base
					if (displayName == null || "".equals(displayName)) {
						displayName = "wallpaper";
						fileExtension = ".jpg";
					} else {
						pos = displayName.lastIndexOf(".");
						fileExtension = displayName.substring(pos);
						displayName = "wallpaper";
					}
				} else if (displayName == null || "".equals(displayName)) {
					displayName = baseName;
					fileExtension = ".jpg";
				}

				// get the destination URI to place the copied photo
				File folderPath = null;
				// Froyo and later ask Environment for the public pictures directory; older
				// releases build the same Pictures subfolder path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					folderPath = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Cabin & Lake House");
				} else {
					String cacheFolderName = Environment
							.getExternalStorageDirectory()
							+ File.separator
							+ "Pictures"
							+ File.separator + "Cabin & Lake House";
					folderPath = new File(cacheFolderName);
				}

				if (folderPath != null) {
					if (!folderPath.exists()) {
						folderPath.mkdirs();
					}
					String containerFolderURIBase = folderPath
							.getAbsolutePath();
					if (containerFolderURIBase != null) {
						containerFolderURIBase = uniqueFileUri(
								containerFolderURIBase, displayName,
								fileExtension);
					}
					photoUri = null;
					if (containerFolderURIBase != null) {
						photoUri = Uri.parse(containerFolderURIBase);
						if (photoUri != null) {
							dstFile = new File(photoUri.getPath());
						}
					}

					// copy the image
					if (dstFile != null) {
						try {
							// openFd works only for assets stored uncompressed in the package, and
							// otherwise throws an IOException that lands in the catch below. The
							// media scan broadcast is sent only after the copy completes.
							copyAsset(getResources().getAssets()
									.openFd(photoAssetPath), dstFile);
							// notify the gallery of a new file
							sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
									photoUri));
						} catch (IOException e) {
							e.printStackTrace();
							// Removes the partial copy so the pictures folder does not keep a
							// truncated image.
							dstFile.delete();
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}

		return photoUri;
	}

	/**
	 * Reads the full-size photo array, which is separate from the thumbnail array used by the
	 * adapter, and prefixes the asset folder. An empty entry is returned as "" unchanged. An index
	 * outside the array throws.
	 */
	private String getPhotoPath(int index) {

		String value = "";
		String[] photoAssets = getResources().getStringArray(
				R.array.Gallery84379_photo_files);
		value = photoAssets[index];
		if (!"".equals(value)) {
			value = "Gallery84379/gallery_581627_182190_84379/" + value;
		}
		return value;
	}

	private static String uniqueFileUri(String folderURIBase,
			String fileNameBase, String fileNameExtension) {
		String value = null;
		String fileName = fileNameBase + fileNameExtension;
		int counter = 0;
		File file = new File(folderURIBase, fileName);
		while (file.exists()) {
			counter++;
			fileName = fileNameBase + counter + fileNameExtension;
			file = new File(folderURIBase, fileName);
		}
		value = "file://" + folderURIBase + File.separator + fileName;

		return value;
	}

	/**
	 * Streams the asset into dstFile in 8 KB chunks. Read or write errors are logged and rethrown,
	 * and both streams are closed in finally. An error while closing is rethrown too and replaces
	 * any earlier exception.
	 */
	private static void copyAsset(AssetFileDescriptor assetFd, File dstFile)
			throws IOException {

		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;
		final int BUFFER_SIZE = 8192;

		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			inputStream = new BufferedInputStream(assetFd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(
					dstFile));
			int read;
			while ((read = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException closeException) {
				closeException.printStackTrace();
				throw closeException;
			}
		}
	}

	/**
	 * Sets the photo at position as wallpaper. Before Gingerbread, unless WallpaperHelper prefers
	 * a chooser, the asset is streamed straight to WallpaperManager. Otherwise it is copied to the
	 * gallery, resolved to a media store Uri and offered through an ACTION_ATTACH_DATA chooser,
	 * falling back to WallpaperHelper or a direct stream when no activity can handle it.
	 */
	private void applyWallpaper(int position) {

		if (canSetWallpaper) {
			// this device can set wallpapers

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserPreferred()) {
				// on older releases, set the wallpaper directly
				String wallpaperFileName = getPhotoPath(position);
				if (!"".equals(wallpaperFileName)) {
					try (InputStream wallpaperStream = getResources()
								.getAssets().open(wallpaperFileName)) {
						// The flag must be true before setStream so that the WALLPAPER_CHANGED
						// broadcast it triggers finds it set.
						wallpaperPending = true;
						WallpaperManager wm = WallpaperManager
								.getInstance(this);
						wm.setStream(wallpaperStream);
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				// Use a chooser to set the wallpaper
				if (this.canSetWallpaper) {
					String wallpaperFileName = getPhotoPath(position);
					if (!"".equals(wallpaperFileName)) {

						Uri fileUri = copyAssetToGallery(position,
								this.canSetWallpaper);
						// The copy's absolute path is the key matched against the media store DATA
						// column below.
						File wallpaperFile = new File(fileUri.getPath());
						String wallpaperPath = wallpaperFile.getAbsolutePath();

						Uri wallpaperUri = null;

						// look up the copied photo in the media store, or add it
						ContentResolver resolver = getContentResolver();
						// The scan broadcast sent during the copy may already have indexed the
						// file. In that case its _ID row is reused; otherwise a row is inserted
						// directly.
						Cursor cursor = resolver.query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Images.Media._ID },
								MediaStore.Images.Media.DATA + "=? ",
								new String[] { wallpaperPath }, null);
						if (cursor != null && cursor.moveToFirst()) {
							int idIndex = cursor
									.getColumnIndex(MediaStore.Images.Media._ID);
							int id = cursor.getInt(idIndex);
							// Builds a content Uri such as EXTERNAL_CONTENT_URI followed by "/42"
							// for row id 42.
							wallpaperUri = Uri
									.withAppendedPath(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											String.valueOf(id));
						} else if (wallpaperFile.exists()) {
							// A row is inserted only when the copied file exists, so a failed copy
							// leaves wallpaperUri null and no chooser is shown.
							ContentValues values = new ContentValues();

							values.put(MediaStore.Images.Media.DATA,
									wallpaperPath);

							wallpaperUri = resolver
									.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											values);
						}
						if (cursor != null) {
							cursor.close();
						}

						if (wallpaperUri != null) {

							Intent attachIntent = new Intent(
									Intent.ACTION_ATTACH_DATA);
							attachIntent.setDataAndType(wallpaperUri,
									"image/*");
							attachIntent.putExtra("mimeType", "image/*");
							Intent chooser = Intent.createChooser(attachIntent,
									getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException e) {
								// When no chooser target exists, WallpaperHelper's fallback
								// handler is preferred over streaming the asset directly.
								if (WallpaperHelper.hasFallbackHandler()) {
									WallpaperHelper.runFallbackHandler(this);
								} else {
									// no chooser is available, set the
									// wallpaper directly
									try {
										if (!"".equals(wallpaperFileName)) {
											try (InputStream wallpaperStream = getResources()
														.getAssets()
														.open(wallpaperFileName)) {
												wallpaperPending = true;
												WallpaperManager wm = WallpaperManager
														.getInstance(this);
												wm.setStream(wallpaperStream);
											} catch (IOException ioe) {
												wallpaperPending = false;
												Toast.makeText(
														this,
														R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG)
														.show();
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
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return parentLookup.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The item id is the adapter position and the group id selects the action: 1 sets a wallpaper,
	 * 3 shares, and 2 is consumed without doing anything. Any other group, or a position of -1
	 * (RecyclerView.NO_POSITION), goes to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {

		boolean result = false;
		int position = menuItem.getItemId();
		if (position != -1) {
			switch (menuItem.getGroupId()) {
			case 1:
				// wallpaper
				result = true;
				if (canSetWallpaper) {
					// Stored in a field because the dialog listener below issues the permission
					// request later, outside this call.
					pendingRequestCode = MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE2;
					selectedPosition = position;
					if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// With a rationale, only the dialog's positive button requests the
						// permission; cancel leaves the wallpaper unapplied.
						if (android.support.v4.app.ActivityCompat
								.shouldShowRequestPermissionRationale(this,
										android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// Show an explanation to the user *asynchronously* -- don't block
							// this thread waiting for the user's response! After the user
							// sees the explanation, try again to request the permission!
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
											android.support.v4.app.ActivityCompat
													.requestPermissions(
															Gallery84379.this,
															new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
															pendingRequestCode);
											break;
									}
								}
							};
							android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
									this);
							builder.setMessage(message).setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener).create().show();
						} else {
							// No explanation needed, we can request the permission.
							android.support.v4.app.ActivityCompat
									.requestPermissions(
											this,
											new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
											MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE2);
						}
					} else {
						// The permission is already granted, so the wallpaper is applied right
						// away.
						applyWallpaper(selectedPosition);
					}

				}
				break;

			case 2:
				result = true;
				break;

			case 3:
				// share
				result = true;
				if (canShare) {
					Intent intent = null;

					if (canShare) {
						intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/jpeg");
						// The share Uri appends the asset path to the FileAssetProvider authority.
						// An empty path leaves intent null, so nothing is started.
						String fileName = getPhotoPath(position);
						if (!"".equals(fileName)) {
							intent.putExtra(
									Intent.EXTRA_STREAM,
									Uri.parse("content://landator.cabin.lake.house.provider.FileAssetProvider/"
											+ fileName));
							intent = Intent.createChooser(intent,
									getString(R.string.share_using));
						} else {
							intent = null;
						}
					}

					if (intent != null) {
						startActivity(intent);
					}
				}
				break;

			default:
				result = super.onContextItemSelected(menuItem);
				break;
			}
		} else {
			result = super.onContextItemSelected(menuItem);
		}

		return result;
	}

	/**
	 * Column math, e.g. a 1000x1920 display: thumbnailSize = min(333, 640) = 333. 1000/333 gives 3
	 * columns but 3.003 as a double, so this rounds up to 4. The thumbnail size is then recomputed
	 * as 1000/4 = 250, so the columns fill the width exactly.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// listen for when the wallpaper has changed so we could show the Toast
		// only afterwards
		IntentFilter wallpaperIntentFilter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		// Must be paired with the unregisterReceiver call in onDestroy, or the receiver outlives
		// the activity.
		registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

		if (themeId == -1) {
			themeId = ThemeHelper.getThemeId(this);
		}

		setToolbarTitle(R.string.Gallery84379_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			// Calculate ideal number of columns based on the screen dimensions
			// and default thumbnail size
			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			thumbnailSize = Math.min(display.getWidth() / 3,
					display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			double columnTemp = (double) display.getWidth() / thumbnailSize;
			if (columnCount < columnTemp) {
				// round up
				columnCount++;
			}

			// recalculate thumbnail size based on number of columns
			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutType) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);

			// Set CustomAdapter as the adapter for RecyclerView.
			adapter = new PhotoAdapter(this);
			// Spacing between cells applies only to the grid layout.
			if (layoutType == 1) {
				recyclerView
						.addItemDecoration(new SpacingDecoration(this));
			}
			recyclerView.setAdapter(adapter);

		}

		// Load the ad onto the layout
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.load(this, adLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registration done in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Resumes the wallpaper action for the selectedPosition saved before the request; a denial
		// does nothing.
		switch (requestCode) {
		case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE2: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				applyWallpaper(selectedPosition);
			}

			return;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			break;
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
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Shows the toast only when wallpaperPending is set, so wallpaper changes made elsewhere are
	 * ignored.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (Gallery84379.this.wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				Gallery84379.this.wallpaperPending = false;
			}
		}
	}

	/**
	 * Binds one thumbnail per entry of the thumbnail array, sized to the square thumbnailSize
	 * computed by the activity.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		// Adapter class for the list view to display
		private final LayoutInflater inflater;
		private Context context;

		private BitmapCache imageCache = null;

		public PhotoAdapter(Context context) {

			this.context = context;
			inflater = LayoutInflater.from(context);
			imageCache = BitmapCache.getInstance(context);
		}

		// get the number of elements in the list
		int arrayId = R.array.Gallery84379_photo_index_files;
		/**
		 * Field initializers run during construction and read the enclosing activity's resources.
		 * The same positions index the full-size array in getPhotoPath.
		 */
		Resources resources = getResources();
		String[] photoNames = resources.getStringArray(arrayId);

		@Override
		public int getItemCount() {

			// number of items in the list
			return photoNames.length;
		}

		// Invoked by the RecyclerView.Adapter to attach a value (the data) to
		// the ImageView for this list entry
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int position) {
			// The tag names the asset being loaded. When the cache already holds the bitmap, it is
			// shown at once and the tag cleared; otherwise the task is left to load it.
			ThumbnailHolder holder = (ThumbnailHolder) vHolder;
			if (holder != null) {
				if (holder.thumbnail != null) {
					String assetName = "Gallery84379/gallery_581627_182190_84379/"
							+ this.photoNames[position];
					BitmapLoadTask task = new BitmapLoadTask(
							holder.thumbnail, assetName);
					holder.thumbnail.setTag(assetName);
					BitmapDrawable bd = this.imageCache.loadBitmap(assetName, task);
					if (bd != null) {
						holder.thumbnail.setImageDrawable(bd);
						holder.thumbnail.setTag(null);
					}
				}
			}
		}

		// Invoked by RecyclerView to create a new ViewHolder which represents a
		// single element with the (data)
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			// Create a new view.
			View v = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.index_grid_entry, viewGroup, false);
			return new ThumbnailHolder(v);
		}

		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener,
				View.OnCreateContextMenuListener {

			ImageView thumbnail = null;

			/**
			 * Registers the long-press menu only when at least one of wallpaper or share is
			 * enabled, and sizes the image to a square thumbnailSize.
			 */
			public ThumbnailHolder(View v) {
				super(v);
				v.setOnClickListener(this);
				if (canSetWallpaper || canShare) {
					v.setOnCreateContextMenuListener(this);
				}

				thumbnail = v.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					LinearLayout.LayoutParams paramsThumbnail = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(paramsThumbnail);
				}
			}

			@Override
			public void onClick(View view) {
				final int position = getAdapterPosition();

				// open the content activity passing in the item position
				try {
					// The detail activity is looked up by name; if the class is absent, the tap is
					// silently ignored. CLEAR_TOP and the index_position extra tell the detail
					// screen which photo to show.
					Class launchClass = Class
							.forName("landator.cabin.lake.house.Gallery84379_Content");
					Intent intent = new Intent(Gallery84379.this, launchClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					ActivityLauncher.launch(Gallery84379.this, intent);
				} catch (ClassNotFoundException e) {
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View view,
					ContextMenu.ContextMenuInfo extraMenuInfo) {

				// Each item uses the adapter position as its id so onContextItemSelected can map
				// the choice back to a photo.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {

					menu.add(1, position, 0,
							R.string.photo_context_menu_wallpaper);

				}
				if (canShare) {

					menu.add(3, position, 0,
							R.string.photo_context_menu_share);

				}
			}
		}
	}

}
