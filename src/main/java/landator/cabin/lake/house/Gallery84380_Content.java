/*
 * Shows a swipeable gallery of photos bundled as app assets, each with a title and caption, and
 * lets the user share the current photo or set it as wallpaper. Three resource string arrays
 * (files, titles, captions) are indexed by pager position; the adapter builds one
 * PhotoViewerFragment per page and keeps weak references by position so caption changes can reach
 * pages that are already alive. The captionsVisible flag is shared state: it is restored from
 * saved state, toggled from the options menu and reapplied as pages change. Setting a wallpaper
 * checks the storage permission, copies the asset into a public Pictures folder, registers it with
 * MediaStore and offers an attach-data chooser, falling back to WallpaperManager; a
 * wallpaper-changed receiver shows a success toast only while wallpaperPending is set.
 */
package landator.cabin.lake.house;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import landator.cabin.lake.house.ads.AdConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery84380_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Builds the pages from the resource arrays and records which fragment is live at each
	 * position, so caption visibility can be pushed to pages other than the current one.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Keyed by page position; entries are cleared but never removed, so a lookup can return a
		 * reference whose get() is null, which onOptionsItemSelected already allows for.
		 */
		Map<Integer, WeakReference<Fragment>> pageFragments;

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
			this.pageFragments = new HashMap<>();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Only the reference is cleared, not the map key, so the fragment can be collected
			// once the base class has released it.
			WeakReference<Fragment> frameFragment = pageFragments.get(position);
			if (frameFragment != null) {
				frameFragment.clear();
			}
		}

		@Override
		public int getCount() {
			// Rereads the array on every call; the page count is the number of photo files, and
			// the titles and captions arrays are read at the same index, so they need at least
			// that many entries.
			return getResources()
					.getStringArray(R.array.Gallery84380_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			Resources resources = getResources();
			if (resources != null) {
				String[] photoFiles = resources
						.getStringArray(R.array.Gallery84380_photo_files);
				String[] photoTitles = resources
						.getStringArray(R.array.Gallery84380_photo_titles);
				String[] photoCaptions = resources
						.getStringArray(R.array.Gallery84380_photo_captions);
				if (photoFiles != null && photoTitles != null
						&& photoCaptions != null) {
					// The asset path is ASSET_PATH_BASE plus the file entry, so a file entry
					// "a.jpg" at position 0 becomes the base folder followed by "a.jpg";
					// captionsVisible is passed in so a newly built page starts in the current
					// caption state.
					fragment = PhotoViewerFragment.newInstance(
							ASSET_PATH_BASE + photoFiles[position],
							photoTitles[position], photoCaptions[position],
							captionsVisible, bitmapCache);
				}
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The base class hands back the fragment it already holds for this position when there
			// is one, and only otherwise calls getItem.
			Object object = super.instantiateItem(container, position);
			if (object != null) {
				PhotoViewerFragment frameFragment = (PhotoViewerFragment) object;
				WeakReference<Fragment> frameFragmentRef = pageFragments
						.get(position);
				// Any older reference for this position is cleared before it is replaced, so the
				// map holds at most one reference per position.
				if (frameFragmentRef != null) {
					frameFragmentRef.clear();
				}
				pageFragments.put(position, new WeakReference<Fragment>(
						frameFragment));
			}
			return object;
		}
	}

	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The wallpaper-changed broadcast can come from any app; the toast appears only when
			// this activity raised the flag, and the flag is reset so later changes stay silent.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}

		}
	}

	private static final String CAPTION_STATE_BUNDLE_KEY = "CaptionState";

	private static final String ASSET_PATH_BASE = "Gallery84380/gallery_581627_182190_84380/";

	/**
	 * Static, so one lookup is shared by every instance of this activity.
	 */
	private static AndromoActivity.ParentLookup parentLookup = new AndromoActivity.ParentLookup();

	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	int lastPosition = -1;

	/**
	 * When true, onCreate opens the pager at the "index_position" extra of the starting intent.
	 */
	private boolean useIntentIndex = true;

	/**
	 * Read once when the activity object is built; it gates the wallpaper menu entries and all of
	 * setAsWallpaper.
	 */
	private boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabledDefault = true;

	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();

	private AdsController adsController = null;
	private boolean wallpaperPending = false;

	/**
	 * Only a starting value; onCreate overwrites it from the saved state or the default.
	 */
	private boolean captionsVisible = captionsEnabledDefault;
	/**
	 * Obtained in onCreate and handed to every fragment that getItem creates.
	 */
	private BitmapCache bitmapCache = null;

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources()
				.getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return parentLookup
				.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		// The group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share,
		// while group 2 is consumed without doing anything.
		int position = pager.getCurrentItem();
		if (position != -1) {
			switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					checkPermissionAndSetWallpaper();
				}
				result = true;
				break;
			case 2:
				result = true;
				break;
			case 3:
				if (shareEnabled) {
					Intent shareIntent = createShareIntent(position);
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				result = true;
				break;
			default:
				// Any other group goes to the base class instead of being reported as handled
				// here.
				return super.onContextItemSelected(item);
			}
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery84380_activity_title);
		if (savedInstanceState != null) {
			// If the key is missing the captions default to visible.
			captionsVisible = savedInstanceState.getBoolean(
					CAPTION_STATE_BUNDLE_KEY, true);
		} else {
			captionsVisible = captionsEnabledDefault;
		}
		bitmapCache = BitmapCache.getInstance(this);
		final IntentFilter wallpaperChangedFilter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(wallpaperChangedReceiver, wallpaperChangedFilter);
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// 20 dp converted to pixels for the current screen; at a density of 2.0 this gives a 40
		// pixel gap between pages.
		pager.setPageMargin((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
						.getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if (useIntentIndex) {
			Bundle extras = getIntent().getExtras();
			int startIndex = -1;
			if (extras != null) {
				startIndex = extras.getInt("index_position", -1);
			}
			// -1 means no index was passed; the jump is made without a scroll animation so the
			// pager opens directly on the chosen photo.
			if (startIndex != -1) {
				pager.setCurrentItem(startIndex, false);
			}
		}
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdLoader.load(this, contentAdLayout, AdConfig.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			// Only group ids matter for dispatch; item id and order are both 0, so enabling
			// another entry needs a new group id that onContextItemSelected also handles.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			// Items inflated from the menu resource are removed when their feature is turned off,
			// so they never appear.
			if (!captionsEnabledDefault) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}		
		if (shareEnabled) {			
			// The share item is added in code rather than inflated, and is always shown as an
			// action with its icon.
			MenuItem share = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (share != null) {
				share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (share != null) {
					share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					share.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(wallpaperChangedReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.set_as_wallpaper:
			checkPermissionAndSetWallpaper();
			result = true;
			break;
		case R.id.share:
			int position = pager.getCurrentItem();
			Intent shareIntent = createShareIntent(position);
			if (shareIntent != null) {
				startActivity(shareIntent);
			}
			result = true;
			break;
		case R.id.captions:
			// This will toggle the caption panel on/off
			captionsVisible = !captionsVisible;
			final int currentPosition = this.pager.getCurrentItem();
			// The current page is updated with force set to true; the other live pages are reached
			// through the weak references below and updated without force, while pages with no
			// live fragment pick up captionsVisible when getItem builds them.
			applyCaptionState(currentPosition, captionsVisible, true);
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				WeakReference<Fragment> frameFragmentRef = pagerAdapter.pageFragments
						.get(i);
				final PhotoViewerFragment frameFragment = (PhotoViewerFragment) ((frameFragmentRef != null) ? frameFragmentRef
						.get() : null);
				if (i != currentPosition && frameFragment != null) {
					frameFragment.setCaptionsVisible(captionsVisible, false);
				}
			}
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Set to 2 just before a permission request; onRequestPermissionsResult matches the same
	 * literal 2.
	 */
	private int permissionRequestCode;

	@Override
	public void onRequestPermissionsResult(final int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 2:
			// An empty result array does nothing; on a grant the wallpaper is taken from the page
			// shown when the answer arrives, not when it was requested.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(pager.getCurrentItem());
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Reads the same key that onSaveInstanceState writes, again defaulting to visible.
			captionsVisible = savedInstanceState.getBoolean(
					CAPTION_STATE_BUNDLE_KEY, true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Read back by both onCreate and onRestoreInstanceState.
			outState.putBoolean(CAPTION_STATE_BUNDLE_KEY, captionsVisible);
		}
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
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Updates both this position and the next one; on the last page position + 1 is out of
		// range, and applyCaptionState skips it.
		applyCaptionState(position, captionsVisible, false);
		applyCaptionState(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
		// Clears the pager's page change listener, which only reports the first page shown, before
		// the caption state is applied to the page at this position.
		this.pager.pageChangeListener = null;
		applyCaptionState(position, captionsVisible, false);
	}

	/**
	 * Sets the caption visibility by looking up the ViewPager's pagerAdapter
	 */
	private void applyCaptionState(int position, boolean visible, boolean force) {

		// The bounds check makes out-of-range positions such as -1 or the count itself a no-op;
		// instantiateItem returns the live fragment for the position, or has getItem build one.
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment frame = ((PhotoViewerFragment) pagerAdapter
					.instantiateItem(pager, position));
			if (frame != null) {
				frame.setCaptionsVisible(visible, force);
			}
		}
	}

	/**
	 * Copies the asset stream to the destination file in 8 KB chunks; an IOException from the copy
	 * or from closing either stream is logged and then rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor src, File dst)
			throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buf = new byte[8192];
			int len;
			in = new BufferedInputStream(src.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream((dst)));
			// read returns -1 at the end of the stream, and a read may fill less than the whole
			// buffer, so only len bytes are written.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw (e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw (ioe);
			}
		}
	}

	/**
	 * Returns a chooser that wraps an ACTION_SEND intent pointing at the asset through the app's
	 * content provider authority, or null when sharing is off or the position has no photo.
	 */
	private Intent createShareIntent(int position) {
		Intent result = null;
		Intent shareIntent = null;
		if (shareEnabled) {
			if (shareEnabled) {
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				String photoPath = getPhotoAssetPath(position);
				// getPhotoAssetPath returns "" for an unknown position, which leaves the intent
				// null and so the result null.
				if (!"".equals(photoPath)) {
					shareIntent
							.putExtra(
									Intent.EXTRA_STREAM,
									Uri.parse("content://landator.cabin.lake.house.provider.FileAssetProvider/"
											+ photoPath));
				} else {
					shareIntent = null;
				}
			}
			if (shareIntent != null) {
				result = Intent.createChooser(shareIntent,
						getString(R.string.share_using));
			}
		}
		return result;
	}

	/**
	 * Returns "" when the position is outside the files array; every caller checks for that value
	 * before using the path.
	 */
	private String getPhotoAssetPath(int position) {
		String photoPath = "";
		String[] photoFiles = getResources().getStringArray(
				R.array.Gallery84380_photo_files);
		if (position >= 0 && position < photoFiles.length) {
			photoPath = (!"".equals(photoFiles[position])) ? ASSET_PATH_BASE
					+ photoFiles[position] : "";
		}
		return photoPath;
	}

	/**
	 * Returns a file:// url for the given directory while ensuring that the
	 * file name is unique within that directory.
	 */
	private static String uniqueFileUrl(String dirPath, String shareNameBase,
			String shareNameExt) {
		String shareName = shareNameBase + shareNameExt;
		File file = new File(dirPath, shareName);
		int tries = 0;
		// Stops at the first free name; if "wallpaper.jpg" exists the next tries are
		// "wallpaper1.jpg", then "wallpaper2.jpg", and so on.
		while (file.exists()) {
			tries++;
			shareName = shareNameBase + tries + shareNameExt;
			file = new File(dirPath, shareName);
		}
		// saveImage parses this URL and takes its path back to build the destination File.
		return "file://" + dirPath + File.separator + shareName;
	}

	// Save the image to a user visible/shareable location (ie. not some internal
	// cache)
	private Uri saveImage(int position, boolean setAsWallpaper) {
		String assetPath = getPhotoAssetPath(position);
		Uri savedUri = null;
		if (!"".equals(assetPath)) {
			Uri uri = Uri.parse(assetPath);
			String shareNameBase = "unknown";
			String shareNameExt = ".jpg";
			String shareName = null;
			String shareUrl = null;
			if (uri != null) {
				shareName = uri.getLastPathSegment();
				// The extension starts at the last dot, so "photo.jpg" gives ".jpg".
				shareNameExt = shareName.substring(shareName.lastIndexOf("."));
				// Wallpaper copies are named "wallpaper" plus the extension; other copies keep the
				// whole last segment as the base, so "photo.jpg" becomes "photo.jpg.jpg".
				// setAsWallpaper passes wallpaperEnabled here, which is true on that path.
				if (setAsWallpaper) {
					if (shareName != null && !"".equals(shareName)) {
						shareNameBase = "wallpaper";
						shareNameExt = shareName.substring(shareName
								.lastIndexOf("."));
					} else {
						shareNameBase = "wallpaper";
						shareNameExt = ".jpg";
					}
				} else {
					if (shareName != null && !"".equals(shareName)) {
						shareNameBase = shareName;
					} else {
						shareNameExt = ".jpg";
						shareNameBase = "image";
					}
				}
				File workingDirectory;
				// ensure the target locations exists, adjusting for SDK version
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					workingDirectory = new File(Environment
							.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_PICTURES),
							File.separator + "Cabin & Lake House");
				} else {
					workingDirectory = new File(
							Environment.getExternalStorageDirectory()
									+ File.separator + "Pictures"
									+ File.separator
									+ "Cabin & Lake House");
				}
				if (!workingDirectory.exists()) {
					workingDirectory.mkdirs();
				}

				String destDirectory = workingDirectory.getAbsolutePath();
				if (destDirectory != null) {
					shareUrl = uniqueFileUrl(destDirectory, shareNameBase,
							shareNameExt);
				}
				if (shareUrl != null) {
					savedUri = Uri.parse(shareUrl);
				}

				File savedFile = null;
				if (savedUri != null) {
					savedFile = new File(savedUri.getPath());
				}

				if (savedFile != null) {
					try {
						// perform the copy into the shared location
						copyAssetToFile(getResources().getAssets().openFd(assetPath), savedFile);
						// Asks the media scanner to index the new file so gallery apps and the
						// MediaStore query in setAsWallpaper can find it.
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								savedUri));
					} catch (IOException e) {
						// The URI worked out above is still returned after a failed copy;
						// setAsWallpaper later checks whether the file exists before inserting it
						// into MediaStore.
						e.printStackTrace();
						savedFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		// Null when the position has no asset path.
		return savedUri;
	}

	/**
	 * Takes one of three paths: the permission is already held and the wallpaper is set at once, a
	 * rationale dialog is shown first, or the permission is requested directly.
	 */
	private void checkPermissionAndSetWallpaper() {
		permissionRequestCode = 2;
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);
				// Only the positive button acts, requesting the permission with
				// permissionRequestCode, so the answer arrives in the case 2 branch of
				// onRequestPermissionsResult.
				DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							ActivityCompat.requestPermissions(
									Gallery84380_Content.this,
									new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
									permissionRequestCode);
							break;
						case DialogInterface.BUTTON_NEUTRAL:
						case DialogInterface.BUTTON_NEGATIVE:
						default:
							break;
						}
					}
				};

				new AlertDialog.Builder(this).setMessage(message)
						.setPositiveButton(android.R.string.ok, clickListener)
						.setNegativeButton(android.R.string.cancel, clickListener)
						.create()
						.show();
			} else {
				// No rationale is needed, so the request goes out at once with the same code 2.
				ActivityCompat
						.requestPermissions(
								this,
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								2);
			}
		} else {
			int position = pager.getCurrentItem();
			setAsWallpaper(position);
		}
	}

	private void setAsWallpaper(final int position) {
		// old platforms set the wallpaper directly instead of offering a chooser
		boolean legacyApi = (wallpaperEnabled
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper
				.isChooserPreferred());
		// On newer platforms the asset is saved to a public file, its MediaStore row is looked up
		// by file path, and an attach-data chooser lets another app set the wallpaper.
		if (!legacyApi) {
			if (wallpaperEnabled) {
				String assetPath = getPhotoAssetPath(position);
				if (!"".equals(assetPath)) {
					Uri imageUri = saveImage(position, wallpaperEnabled);
					File attachmentFile = new File(imageUri.getPath());
					String attachmentPath = attachmentFile.getAbsolutePath();
					Cursor cursor = getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.ImageColumns._ID },
							MediaStore.Images.ImageColumns.DATA + "=? ",
							new String[] { attachmentPath }, null);
					// An existing row is reused by id, so id 42 gives the external images URI
					// followed by "/42"; otherwise a new row is inserted when the file exists, and
					// when it does not, imageUri becomes null and no chooser is shown.
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor
								.getInt(cursor
										.getColumnIndex(MediaStore.MediaColumns._ID));
						imageUri = Uri.withAppendedPath(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								String.valueOf(id));
					} else if (attachmentFile.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, attachmentPath);
						imageUri = getContentResolver()
								.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										values);
					} else {
						imageUri = null;
					}
					if (cursor != null) {
						cursor.close();
					}

					if (imageUri != null) {
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(imageUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						String title = getString(R.string.set_as_chooser_title);
						Intent openInChooser = Intent.createChooser(intent,
								title);
						// The chooser is started in a new task.
						openInChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(openInChooser);
						} catch (ActivityNotFoundException e) {
							// When no app can handle the chooser, the helper's picker is opened if
							// one is available; otherwise the asset is streamed straight into
							// WallpaperManager.
							if (WallpaperHelper.hasFallbackHandler()) {
								WallpaperHelper.runFallbackHandler(this);
							} else {
								try {
									String photoPath = getPhotoAssetPath(position);
									if (!"".equals(photoPath)) {
										try (InputStream imageStream = getResources()
													.getAssets().open(photoPath)) {
											// Raised before setStream so the wallpaper-changed
											// receiver shows the success toast; it is lowered
											// if opening or setting the asset fails.
											wallpaperPending = true;
											WallpaperManager.getInstance(this)
													.setStream(imageStream);
										} catch (IOException e1) {
											wallpaperPending = false;
											Toast.makeText(
													this,
													R.string.failed_to_set_wallpaper,
													Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException e1) {
								}
							}
						}
					}
				}
			}
		} else {
			// The legacy path streams the asset directly into WallpaperManager without saving a
			// copy or asking for a chooser.
			if (wallpaperEnabled) {
				String photoPath = getPhotoAssetPath(position);
				if (!"".equals(photoPath)) {
					try (InputStream imageStream = getResources().getAssets()
								.open(photoPath)) {
						// Set a flag to let the receiver know that we
						// want to display toasts for user feedback
						wallpaperPending = true;

						// A successful change is reported by the wallpaper-changed receiver; only
						// failure is reported here.
						WallpaperManager.getInstance(this).setStream(imageStream);

					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@Override
	protected void setContentView() {
		// This layout supplies the pager and the contentAdLayout that onCreate looks up.
		setContentView(R.layout.photo_main);
	}
}
