/*
 * Shows bundled asset photos in a swipeable pager, with captions that can be toggled, sharing
 * through a content URI, and a "set as wallpaper" action. onCreate builds a PhotoPagerAdapter over
 * three parallel string arrays (files, titles, captions) and registers this activity as the page
 * listener and as a wallpaper-changed receiver. getPhotoPath maps a position to the asset path
 * that the share, export and wallpaper code all use. Wallpaper requests pass through
 * ensureStoragePermission, and a grant leads to applyWallpaper. Caption visibility lives in
 * captionsVisible, is saved under "CaptionState", and reaches live fragments through
 * updateFragmentAt and the adapter's weak references.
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
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import landator.cabin.lake.house.ads.AdConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery84378_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Static, so it is shared by every instance of this activity; isParentReachable is its only
	 * user here.
	 */
	private static ParentLookup parentLookup = new ParentLookup();

	PhotoPagerAdapter adapter;
	PhotoViewPager pager;

	int selectedIndex = -1;

	private boolean restorePositionOnCreate = true;
	/**
	 * Read once when the activity is constructed. It gates the options menu item, the context menu
	 * item and all of applyWallpaper.
	 */
	private boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsDefault = true;

	/**
	 * Registered in onCreate and unregistered in onDestroy; both calls must stay paired, or
	 * unregistering throws or the receiver leaks.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
	/**
	 * ensureStoragePermission sets this to 2, and onRequestPermissionsResult matches the literal
	 * 2, so the two values must stay equal.
	 */
	private int permissionRequestCode;

	private AdsController adsController = null;

	/**
	 * Set to true just before a direct WallpaperManager.setStream call, and cleared on IOException
	 * or by the receiver. A success toast therefore appears only for a wallpaper change that
	 * arrives while a direct set is pending.
	 */
	private boolean wallpaperPending = false;

	private boolean captionsVisible = captionsDefault;


	/**
	 * Obtained in onCreate and handed to every fragment that getItem creates, so the pages share
	 * one cache.
	 */
	private BitmapCache bitmapCache = null; 



	private Uri exportPhoto(int position, boolean wallpaper)
	{
		Uri uri = null;
		String path = this.getPhotoPath(position);
		
		File dstFile = null;
		String fileName, fileExtension, destPath; 
		
		if (!"".equals(path))
		{  
			Uri srcUri = Uri.parse(path);
			if (srcUri != null)
			{
				fileName = srcUri.getLastPathSegment();
				fileExtension = fileName.substring(fileName.lastIndexOf("."));
				
				// For wallpaper exports the base name is replaced and the extension kept, so
				// "lake.png" becomes "wallpaper.png", or "wallpaper1.png" if that name is taken.
				if (wallpaper)
				{
					if (fileName != null && !"".equals(fileName))
					{
						fileExtension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
					else
					{
						fileName = "wallpaper";
						fileExtension = ".jpg";
					}
				}
				else
				{
					if (fileName == null || "".equals(fileName))
					{
						fileName = "image";
						fileExtension = ".jpg";
					}
				}
				
				File appFolder = null;

				// API 8 and later ask the platform for the public Pictures directory; older
				// releases build the same path under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					appFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cabin & Lake House");
				else 
					appFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cabin & Lake House");
				
				// mkdirs also creates any missing parent folders.
				if(!appFolder.exists()) 
					appFolder.mkdirs();
				
				
				destPath = appFolder.getAbsolutePath();
				if (destPath != null)
				{
					destPath = uniqueFileUrl(destPath, fileName, fileExtension);
				}
				
				if (destPath != null)
				{
					uri = Uri.parse(destPath);
					if (uri != null)
						dstFile = new File(uri.getPath());
				}

				if (dstFile != null)
				{
					AssetFileDescriptor afd;
					try {
						// openFd throws IOException for assets stored compressed in the package,
						// which ends in the catch block below.
						afd = getResources().getAssets().openFd(path);
						copyAssetToFile(afd, dstFile);
						// Asks the media scanner to index the new file so that gallery apps can
						// find it.
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						sendBroadcast(intent);
					} catch (IOException e) {
						e.printStackTrace();
						dstFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		
		return uri;
	}

	private static String uniqueFileUrl(String dirUrl, String fileName, String fileExtension)
	{
		String name = fileName + fileExtension;
		File file = new File(dirUrl, name);
		
		int i = 0;
		while (file.exists())
		{
			i++;
			name = fileName + i + fileExtension; 
			file = new File(dirUrl, name);
		}
		
		return "file://" + dirUrl + File.separator + name;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Uses one of two strategies. On releases before Gingerbread, when WallpaperHelper does not
	 * prefer the chooser, it streams the asset straight into WallpaperManager. Otherwise it
	 * exports the photo, resolves a MediaStore content URI for it, and opens a "set as" chooser.
	 * If no activity handles the chooser, it runs the helper's fallback or, failing that, sets the
	 * wallpaper directly.
	 */
	private void applyWallpaper(int position)
	{
		if (wallpaperEnabled)
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
					&& !WallpaperHelper.isChooserPreferred()
				)
			{
				String path = this.getPhotoPath(position);
				if (!"".equals(path))
				{
					// try-with-resources closes the asset stream once setStream returns or throws.
					try (InputStream is = getResources().getAssets().open(path))
					{
						// Set before setStream so that a wallpaper-changed broadcast fired during
						// the call finds the flag already true.
						wallpaperPending = true;
						WallpaperManager.getInstance(this).setStream(is);
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else
			{
				if (wallpaperEnabled)
				{
					String path = this.getPhotoPath(position);
					if (!"".equals(path))
					{
						// exportPhoto returns null when the copy target cannot be built, and
						// exportedUri.getPath() on the next lines depends on a non-null value.
						Uri exportedUri = this.exportPhoto(position, wallpaperEnabled);

						Uri contentUri = null;
						File imageFile = new File(exportedUri.getPath());
						String imagePath = imageFile.getAbsolutePath();
						
						// Looks up an existing MediaStore row whose DATA column equals the
						// exported path, so that its _ID can be reused to build the content URI.
						Cursor c = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID } , MediaStore.Images.Media.DATA + "=? ",  new String[] { imagePath }, null);
						if (c != null && c.moveToFirst())
						{
						    int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
						    contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						}
						else if (imageFile.exists())
						{
						    ContentValues values = new ContentValues();
						    values.put(MediaStore.Images.Media.DATA, imagePath);
						    contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (c != null)
						{
							c.close();
						}
						
						if (contentUri != null)
						{
							final String mimeType = "image/*";
							// ACTION_ATTACH_DATA with an image MIME type targets the apps that can
							// take the image as a wallpaper or similar "set as" use.
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(contentUri, mimeType);
							intent.putExtra("mimeType", mimeType);
							

						    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						    // startActivity is called on this activity here, and
						    // FLAG_ACTIVITY_NEW_TASK launches the chooser in its own task.
						    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						    try
						    {
						        this.startActivity(chooserIntent);
						    }
						    catch (ActivityNotFoundException ex)
						    {
						        // No Activity could be found to handle the intent!
						    	if (WallpaperHelper.hasFallbackHandler())
						    		WallpaperHelper.runFallbackHandler(this);
						    	else
						    	{
						    		// retry...
									try
									{
										// Final fallback: the same direct stream path as the
										// pre-Gingerbread branch.
										if (!"".equals(path))
										{
											try (InputStream is = getResources().getAssets().open(path))
											{
												wallpaperPending = true;
												WallpaperManager.getInstance(this).setStream(is);
											}
											catch (IOException e)
											{
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch (NullPointerException e)
									{
									}
						    	}
						    }
						}
					}
				}
			}
		}
	}


	/** 
	 * Permissions
	 */

	private void ensureStoragePermission()
	{
		// If the write-storage permission is already granted, applies the wallpaper to the current
		// page at once. Otherwise it requests the permission, first showing a rationale dialog
		// when the platform says one is due. The result arrives in onRequestPermissionsResult.
		this.permissionRequestCode = 2;
		
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				// Show an explanation to the user; the permission is requested
				// again once the user accepts it.
				
				String message =  getString(R.string.file_save_permission_request);
			    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the OK button sends the request; Cancel just dismisses the
							// dialog, so no wallpaper is applied.
							switch (which) 
							{
								case DialogInterface.BUTTON_POSITIVE:
									ActivityCompat.requestPermissions(Gallery84378_Content.this,
											new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
											permissionRequestCode);
									break;
								default:
									break;
							}
						}
					};
					
				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, listener)
						.setNegativeButton(android.R.string.cancel, listener);

	            builder.create().show();
			} else {

				// No explanation needed, we can request the permission.

				ActivityCompat.requestPermissions(this,
						new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
						2);
			}
		} else {
			applyWallpaper(this.pager.getCurrentItem());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		// A denied or cancelled request does nothing and shows no message.
		case 2: { // permissionRequestCode
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				// Uses the page that is current when the result arrives, which can differ from the
				// page shown when the request was made.
				applyWallpaper(this.pager.getCurrentItem());
			}
			
			return;
		}
		
		default:
		
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Inner class, so it reads and clears the activity's wallpaperPending flag.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) 
	    {
	    	if (wallpaperPending)
	    	{
		    	Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
		    	wallpaperPending = false;
	    	}
	    }
	}

	/**
	 * Creates one PhotoViewerFragment per photo from the resource arrays. As a state adapter, it
	 * destroys fragments that leave the offscreen window and keeps only their saved state.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter 
	{
		/**
		 * This map keeps weak references from position to the fragment most recently instantiated
		 * there. toggleCaptions uses it to reach live off-screen pages without holding fragments
		 * the state adapter has already released.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs;

		public PhotoPagerAdapter(FragmentManager fm) 
		{
			super(fm);

			this.fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		}

	    @Override
	    public Fragment getItem(int position) 
	    {
	    	Fragment fragment = null;
	    	
	    	Resources res = getResources();
	    	if (res != null)
	    	{
	    		// The three arrays are indexed in parallel by position. getCount uses only the
	    		// files array, so titles and captions need at least as many entries as files, or
	    		// indexing below throws.
	    		String[] files = res.getStringArray(R.array.Gallery84378_photo_files);
	    		String[] titles = res.getStringArray(R.array.Gallery84378_photo_titles);
	    		String[] captions = res.getStringArray(R.array.Gallery84378_photo_captions);
	    		
	    		if (files != null && titles != null && captions != null)
	    		{
	    			// Passes the current captionsVisible value, so pages created after a toggle
	    			// already match it.
	    			fragment = PhotoViewerFragment.newInstance("Gallery84378/gallery_581627_182190_84378/" + files[position], titles[position], captions[position], captionsVisible, bitmapCache);
	    		}
	    	}
	    	
	    	
	        return fragment;
	    }

	    @Override
	    public int getCount() {
		        return getResources().getStringArray(R.array.Gallery84378_photo_files).length;
	    }
	    
	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        super.destroyItem(container, position, object);

	        // Clears the reference for a destroyed page so that toggleCaptions skips it.
	        WeakReference<Fragment> wr = fragmentRefs.get(position);            
	        if (wr != null)
	        {
		        wr.clear();
	        }
	    }

	    @Override
	    public Object instantiateItem(ViewGroup container, int position) 
	    {
	        // The superclass returns the fragment already held for this position, or else creates
	        // one through getItem.
	        Object object = super.instantiateItem(container, position);

	        if (object != null)
	        {
	        	PhotoViewerFragment fragment = (PhotoViewerFragment) object;
		        // Clears the previous reference before storing the new one, so each position holds
		        // one reference to its latest fragment.
		        WeakReference<Fragment> wr = fragmentRefs.get(position);
		        if (wr != null)
		        	wr.clear();

		        fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
	        }
	        
	        return object;
	    }
	}

	 @Override
	 public final void onPageScrollStateChanged(int state)
	 {
	 }

	 @Override
	 public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	 {
		// During a swipe, both the page at position and the next page can be on screen, so both
		// are synced. updateFragmentAt ignores position + 1 past the last page.
		updateFragmentAt(position, captionsVisible, false);
		updateFragmentAt(position + 1, captionsVisible, false);
	 }

	 @Override
	 public final void onPageSelected(int position)
	 {
		 this.pager.pageChangeListener = null;
		 updateFragmentAt(position, captionsVisible, false);
	 }
	
	/**
	 * Ignores positions outside 0..getCount()-1. instantiateItem returns the live fragment for the
	 * position, or creates it. fade selects an animated change, which only toggleCaptions uses for
	 * the current page.
	 */
	private void updateFragmentAt(int position, boolean visible, boolean fade)
	{
		if (position >= 0 && position < adapter.getCount())
		{
			PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(pager, position);
			
			if (fragment != null)
			{
				fragment.setCaptionsVisible(visible, fade);
			}
		}
	}



	/**
	 * Copies in 8 KB chunks and rethrows any IOException so that exportPhoto can delete the
	 * partial file. The finally block closes both streams.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetDesc, File dstFile) throws IOException
	{
		InputStream in = null;
		BufferedOutputStream out = null;
		
		try
		{
			byte[] buffer = new byte[8192];
	
			in = new BufferedInputStream(assetDesc.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dstFile));
			int i = 0;
			while ((i = in.read(buffer)) != -1) {
					out.write(buffer, 0, i);
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Builds an ACTION_SEND intent whose stream is a content URI formed from the app's
	 * FileAssetProvider authority plus the asset path, declared as image/jpeg whatever the file
	 * extension. It is wrapped in a chooser. Returns null when sharing is off or the path is
	 * empty.
	 */
	private Intent createShareIntent(int position)
	{
		Intent chooser = null;

		if (shareEnabled) {
			Intent sendIntent = null;
			if (shareEnabled) {
				sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);

				sendIntent.setType("image/jpeg");
				String path = this.getPhotoPath(position);
				if (!"".equals(path)) {
					sendIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.parse("content://landator.cabin.lake.house.provider.FileAssetProvider/"
									+ path));
				} else {
					sendIntent = null;
				}
			}
			if (sendIntent != null) {
				chooser = Intent.createChooser(sendIntent,
						getString(R.string.share_using));
			}
		}
		
		return chooser;
	}

	private void toggleCaptions()
	{
		// Flips caption visibility. The current page fades, and the other live pages change without
		// animation.
		captionsVisible = !captionsVisible;
		
		int selectedIndex = pager.getCurrentItem();
		updateFragmentAt(selectedIndex, captionsVisible, true);
		
		// updating all others...
		for (int i = 0; i < adapter.getCount(); i++) 
		{
			WeakReference<Fragment> wr = adapter.fragmentRefs.get(i);  
			PhotoViewerFragment fragment = (PhotoViewerFragment) (wr != null ? wr.get() : null);

			if (i != selectedIndex && fragment != null)
				fragment.setCaptionsVisible(captionsVisible, false);
		}
	}

	/**
	 * Returns "" for a position out of range or an empty array entry, and every caller checks for
	 * "" before using the result. Otherwise the file name is prefixed with the gallery's asset
	 * folder, so files[3] = "a.jpg" gives "Gallery84378/gallery_581627_182190_84378/a.jpg".
	 */
	private String getPhotoPath(int position)
	{
		String path = "";
		Resources res = getResources(); 
		String[] files = res.getStringArray(R.array.Gallery84378_photo_files);
		
		if (position >= 0 && position < files.length && !"".equals(files[position]))
		{
		    String file = files[position];

			path = "Gallery84378/gallery_581627_182190_84378/" + file; 
		}
		else
		{
			path = "";
		}
		
		return path;
	}



	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		this.setToolbarTitle(R.string.Gallery84378_activity_title);
		
		// Caption state is restored before the adapter exists, so the first fragments it creates
		// get the saved value.
		if (savedInstanceState != null)
		{
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		else
		{
			captionsVisible = captionsDefault;
		}

		
		bitmapCache = BitmapCache.getInstance(this);
		
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperChangeReceiver, intentFilter);
		
		adapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
		
		pager = this.findViewById(R.id.pager);
		// Converts 20 dp to pixels for the gap between pages.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.getResources().getDisplayMetrics()));
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);

		// The launching intent can pick the start page with the "index_position" extra; -1 or a
		// missing extra keeps page 0. The jump is made without animation.
		if (restorePositionOnCreate)
		{
			Bundle extras = getIntent().getExtras();

			int selectedIndex = -1;
			if (extras != null)
			{
				selectedIndex = extras.getInt("index_position", -1);
			}

			if (selectedIndex != -1)
				pager.setCurrentItem(selectedIndex, false);

		}


		// Loads a content ad into the contentAdLayout view with the CONTENT configuration.
		AdLoader.load(
						this,
						this.findViewById(R.id.contentAdLayout),
						AdConfig.CONTENT);

	}

	@Override
	protected void setContentView()
	{
		this.setContentView(R.layout.photo_main);
	}

	/**
	 * Reads the same "CaptionState" key as onCreate, before calling super.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle state)
	{
		if (state != null)
		{
			captionsVisible = state.getBoolean("CaptionState", true);
		}
		
		super.onRestoreInstanceState(state);
	}
	
	@Override
    public void onSaveInstanceState (Bundle outState)
    {                
		super.onSaveInstanceState(outState);
		
        // Saves the caption state that onCreate and onRestoreInstanceState read back.
        if (outState != null)
            outState.putBoolean("CaptionState", captionsVisible);  
    }  
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Unregisters the receiver that onCreate registered.
		this.unregisterReceiver(wallpaperChangeReceiver);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		
		if (menu != null)
		{
			// The captions item is removed when captionsDefault is false, so the toggle is offered
			// only when captions start out visible.
			if (!captionsDefault)
				menu.removeItem(R.id.captions);
			
			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}
		
		if (shareEnabled)
		{
			{
				// The share item is added in code rather than from the menu resource, and it is
				// always shown as an action with a share icon.
				MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
				
				if (shareItem != null)
				{
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					
					if (shareItem != null)
					{
						shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
						shareItem.setIcon(R.drawable.ic_share_black_24dp);
					}
				}
			}
		}
		
		return super.onCreateOptionsMenu(menu); 
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;
		
		switch (item.getItemId())
		{
		case R.id.share:
			{
				// createShareIntent returns null when sharing is off or the path is empty; like the
				// context-menu path, nothing is started then.
				Intent shareIntent = createShareIntent(pager.getCurrentItem());
				if (shareIntent != null)
					startActivity(shareIntent);
			}
			break;
		case R.id.captions:
				{
					// Toggles captions for the current page with a fade and for the other live
					// pages without one.
					toggleCaptions();
				}
				break;
			case R.id.set_as_wallpaper:
				{
					// Wallpaper from the options menu goes through the permission check, exactly
					// as from the context menu.
					ensureStoragePermission();
				}
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}



	// ........................
	// Context Menu
	// ........................

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		
        // Items are told apart by group id, 1 for wallpaper and 3 for share, both with item id 0.
        // onContextItemSelected switches on the group.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled)
        	menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
        	menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		boolean result = false;
		
		int index = pager.getCurrentItem();
		
		if (index != -1)
		{
		    switch (item.getGroupId())
		    {
		    	// Handled as consumed even when wallpaper is disabled, so the event is not passed
		    	// to super.
		    	case 1:
		    		if (wallpaperEnabled)
		    		{
						this.ensureStoragePermission();
		    		}
		    		result = true;
				    break;
					
		    	case 2:
		    		result = true;
		    		break;
					
		    	// Shares the page that is current when the item is picked.
		    	case 3:
		    		if (shareEnabled)
		    		{
						Intent chooser = this.createShareIntent(index);
						if (chooser != null)
							startActivity(chooser);
		    		}
		    		result = true;
	    		break;

		    	default:
		    		return super.onContextItemSelected(item);
		    }
		}
		
		if (result != true)
			result =  super.onContextItemSelected(item);
		return result;
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Delegates to the shared static lookup with the "material" key.
	 */
	@Override
	protected boolean isParentReachable()
	{
		return parentLookup.isParentReachable(this, "material");
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	@Override
	protected boolean isDetailActivity() 
	{
		return true;
	}

}
