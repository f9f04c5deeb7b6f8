/*
 * Shows one gallery's photos from app assets as swipeable pages and lets the user toggle captions,
 * share a photo, or set it as wallpaper. The photo list comes from string array resources: each
 * index maps to an asset path under a fixed folder, and the pager adapter builds one fragment per
 * index, keeping weak references so caption changes can reach pages that are alive. Setting a
 * wallpaper first passes a storage permission check, then either streams the asset to
 * WallpaperManager or copies it into public Pictures storage, registers it with MediaStore and
 * offers an ATTACH_DATA chooser. A receiver reports success only while wallpaperPending is set.
 * Caption visibility survives recreation through the saved instance state.
 */
package landator.cabin.lake.house;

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
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import landator.cabin.lake.house.ads.AdConfig;

public class Gallery84382_Content extends AndromoActivity
	implements ViewPager.OnPageChangeListener
{
	private static AndromoActivity.ParentLookup parentLookup = new AndromoActivity.ParentLookup();
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	/**
	 * Nothing in this class reads or writes this field after it is initialised.
	 */
	int selectedIndex = -1;
	private boolean restoreIndexFromIntent = true;
	/**
	 * Read once per instance, when it is constructed; it decides whether the wallpaper menu
	 * entries exist and whether setAsWallpaper does anything.
	 */
	private boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsDefault = true;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so both calls must stay paired or the
	 * unregister call will fail.
	 */
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
	private AdsController adsController = null;
	private int permissionRequestCode;
	/**
	 * Set to true just before a wallpaper stream is handed to WallpaperManager and back to false
	 * on failure or once the receiver has shown its toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * This initialiser reads captionsDefault, which is declared earlier and so already holds true;
	 * onCreate overwrites it from the saved state when there is one.
	 */
	private boolean captionsVisible = captionsDefault;
	private BitmapCache bitmapCache = null;
	
	private Uri saveImageToGallery(int photoIndex, boolean forWallpaper)
	{
		Uri localUri = null;
		String _assetsPath = getPhotoPath(photoIndex);
		if (!"".equals(_assetsPath))
		{
			Uri _sourceUri = Uri.parse(_assetsPath);
			if (_sourceUri != null)
			{
				String imageName = _sourceUri.getLastPathSegment();
				// The extension keeps its leading dot: for "lake.png" this gives ".png", so
				// uniqueFileUri can append it straight after a base name or counter.
				String imageExtension = imageName.substring(imageName.lastIndexOf("."));
			
				if (forWallpaper)
				{
					if (imageName != null && !"".equals(imageName))
					{
						imageExtension = imageName.substring(imageName.lastIndexOf("."));
						imageName = "wallpaper";
					}
					else
					{
						imageName = "wallpaper";
						imageExtension = ".jpg";
					}
				}
				else if (imageName == null || "".equals(imageName))
				{
					imageName = "image";
					imageExtension = ".jpg";
				}
			
				String _containingFolder = null;
				// On API 8 and above the platform's public Pictures directory is used; older
				// releases build the same kind of path by hand from external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					_containingFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
												 File.separator + "Cabin & Lake House")
											.getAbsolutePath();
				}
				else
				{
					_containingFolder = Environment.getExternalStorageDirectory() + 
										File.separator + 
										"Pictures" + 
										File.separator + 
										"Cabin & Lake House";
				}
		   
				File destinationFolder = new File(_containingFolder);
				// mkdirs creates any missing parent directories too; its boolean result is not
				// checked, so a failure only shows up later when the copy opens the file.
				if (!destinationFolder.exists())
				{
					destinationFolder.mkdirs();
				}
		   
				if (_containingFolder != null)
				{
					_containingFolder = Gallery84382_Content.uniqueFileUri(_containingFolder, imageName, imageExtension);
				}

				File newFile = null;

				if (_containingFolder != null)
				{
					localUri = Uri.parse(_containingFolder);
					if (localUri != null)
					{
						newFile = new File(localUri.getPath());
					}
				}
				if (newFile != null)
				{
					try
					{
						// openFd only works on assets stored without compression, and the whole
						// descriptor stream is copied to the new file.
						copyStream(getResources().getAssets().openFd(_assetsPath), newFile);
						// The scan broadcast comes after the copy has finished so the scanner sees
						// the complete file; setAsWallpaper then looks that file up in MediaStore.
						sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri));
						return localUri;
					}
					catch (IOException localIOException)
					{
						localIOException.printStackTrace();
						newFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return localUri;
					}
				}
			}
		}
		
		return null;
	}

	private static String uniqueFileUri(String outputDir, String imageBleachedName, String imageExtension)
	{
		String newImageName = imageBleachedName + imageExtension;
		File newFile = new File(outputDir, newImageName);
	   
		int newCounter = 0;
		while (newFile.exists())
		{
			newCounter++;
			newImageName = imageBleachedName + newCounter + imageExtension;
			newFile = new File(outputDir, newImageName);
		}
		return "file://" + outputDir + File.separator + newImageName;
	}

	private void ensureStoragePermission()
	{
		// If we don't have the WRITE_EXTERNAL_STORAGE permission, request it, after showing a rationale if necessary.
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
			{
				String _message = getString(R.string.file_save_permission_request);
				// The same listener is passed to the dialog builder twice; only BUTTON_POSITIVE
				// leads to the permission request, and any other button just closes the dialog.
				DialogInterface.OnClickListener _okHandler = new DialogInterface.OnClickListener()
				{
					@Override
					public final void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery84382_Content.this, 
																  new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, 
																  permissionRequestCode);
								break;
							default:
								break;
						}
					}
				};
				new android.support.v7.app.AlertDialog.Builder(this)
						.setMessage(_message)
						.setPositiveButton(android.R.string.ok, _okHandler)
						.setNegativeButton(android.R.string.cancel, _okHandler)
						.create()
						.show();
			}
			else
			{
				ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 2);
			}
		} else { // Otherwise, permission is granted and we can perform the operation right now.
			// When permission is already held, the photo shown now is used at once, with no
			// permission round trip.
			setAsWallpaper(pager.getCurrentItem()); 
		}
		return;
	}

	/**
	 * Does nothing for an index outside 0..count-1. instantiateItem returns the fragment already
	 * held for that position, or builds it through getItem, and records it in fragmentRefs; both
	 * boolean flags go straight to setCaptionsVisible.
	 */
	private void refreshFragment(int position, boolean visible, boolean fade)
	{
		if ((position >= 0) && (position < pagerAdapter.getCount()))
		{
			PhotoViewerFragment _fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
			if (_fragment != null)
			{
				_fragment.setCaptionsVisible(visible, fade);
			}
		}
	}

	/**
	 * Streams the asset descriptor into the target file in 8 KB chunks until read returns -1. Any
	 * IOException is printed and thrown again. The finally block closes the input before the
	 * output, and closing the buffered output is what writes its last buffered bytes.
	 */
	private static void copyStream(AssetFileDescriptor assetDescriptor, File toFile)
		throws IOException
	{
		byte[] _buffer = new byte[8192];
		BufferedInputStream _inputStream = null;
		BufferedOutputStream _outputStream = null;
		try
		{
			_inputStream = new BufferedInputStream(assetDescriptor.createInputStream());
			_outputStream = new BufferedOutputStream(new FileOutputStream(toFile));

			while (true)
			{
				int _bytesRead = _inputStream.read(_buffer);
				if (_bytesRead == -1)
				{
					break;
				}
				_outputStream.write(_buffer, 0, _bytesRead);
			}
		}
		catch (IOException _exception)
		{
			_exception.printStackTrace();
			throw _exception;
		}
		finally
		{
			try
			{
				if (_inputStream != null) {
					_inputStream.close();
				}
				if (_outputStream != null) {
					_outputStream.close();
				}
			}
			catch (IOException _exception)
			{
				_exception.printStackTrace();
				throw _exception;
			}
		}
	}
	
	/**
	 * Returns null when sharing is off or the index has no asset path, otherwise a chooser around
	 * a SEND intent. The photo is offered as a content URI formed by adding the asset path to the
	 * provider authority, so receiving apps read it through that provider and not from a file.
	 */
	private Intent createShareIntent(int photoIndex)
	{
		Intent _shareIntent = null;
		if (shareEnabled)
		{
			_shareIntent = null;
			if (shareEnabled)
			{
				_shareIntent = new Intent("android.intent.action.SEND");
				_shareIntent.setType("image/jpeg");
				
				String _assetPath = getPhotoPath(photoIndex);
				if (!"".equals(_assetPath))
				{
					_shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://landator.cabin.lake.house.provider.FileAssetProvider/" + _assetPath));
				}
				else
				{
					_shareIntent = null;
				}
			}
			
			if (_shareIntent != null)
			{
				_shareIntent = Intent.createChooser(_shareIntent, getString(R.string.share_using));
			}
		}
		return _shareIntent;
	}
	
	/**
	 * Reads the file-name array on every call; for an index outside the array, or an empty entry,
	 * the result is "", and callers test for "" before they use the path.
	 */
	private String getPhotoPath(int photoIndex)
	{
		String[] _photoFiles = getResources().getStringArray(R.array.Gallery84382_photo_files);
		if ((photoIndex >= 0) && (photoIndex < _photoFiles.length))
		{
			if (!"".equals(_photoFiles[photoIndex]))
			{
				return "Gallery84382/gallery_581627_182190_84382/" + _photoFiles[photoIndex];
			}
		}
		return "";
	}

	/**
	 * Works on the photo at the given index. Old releases that have no chooser get the asset
	 * streamed straight to WallpaperManager. Everywhere else a copy is saved to the gallery,
	 * matched to a MediaStore row and offered to other apps through ATTACH_DATA, with a direct
	 * stream as the last resort when no activity can handle it.
	 */
	private void setAsWallpaper(int photoIndex)
	{
		if (wallpaperEnabled)
		{
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.isChooserPreferred()))
			{
				String _assetPath = getPhotoPath(photoIndex);
				if (!"".equals(_assetPath)) {
					try (InputStream _inputStream = getResources().getAssets().open(_assetPath))
					{
						// Marked pending before setStream, so a wallpaper-changed broadcast
						// triggered by this call shows the success toast.
						wallpaperPending = true;
						WallpaperManager.getInstance(this).setStream(_inputStream);
					}
					catch (IOException _exception)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (wallpaperEnabled)
			{
				String _assetPath = getPhotoPath(photoIndex);
				if (!"".equals(_assetPath))
				{
					Uri _newUri = saveImageToGallery(photoIndex, wallpaperEnabled);
					Uri globalUri = null;
					File _newFile = new File(_newUri.getPath());
					String _absolutePath = _newFile.getAbsolutePath();
					
					// Looks up the MediaStore row whose _data column equals the saved file's
					// absolute path, which the scan broadcast in saveImageToGallery may already
					// have created.
					Cursor _mediaCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
																new String[] { "_id" }, 
																"_data=? ",
																new String[] { _absolutePath }, 
																null);
					if (_mediaCursor != null && _mediaCursor.moveToFirst())
					{
						int imageId = _mediaCursor.getInt(_mediaCursor.getColumnIndex("_id"));  
						// A row id of, say, 42 yields EXTERNAL_CONTENT_URI followed by "/42", the
						// content URI that other apps receive.
						globalUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
					}
					else if (_newFile.exists())
					{
						ContentValues newValues = new ContentValues();
						newValues.put("_data", _absolutePath);
						globalUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newValues);
					}
					if (_mediaCursor != null)
					{
						_mediaCursor.close();
					}
				
					if (globalUri != null)
					{
						Intent intent = new Intent("android.intent.action.ATTACH_DATA");
						intent.setDataAndType(globalUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						Intent _newIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						_newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
						try
						{
							startActivity(_newIntent);
						}
						catch (ActivityNotFoundException newException)
						{
							// With no handler for the chooser intent, the fallback handler is used
							// when one exists; otherwise the asset is streamed to WallpaperManager
							// as on old releases.
							if (WallpaperHelper.hasFallbackHandler())
							{
								WallpaperHelper.runFallbackHandler(this);
							}
							else
							{
								try {
									if (!"".equals(_assetPath)) {
										try (InputStream _inputStream = getResources().getAssets().open(_assetPath))
										{
											wallpaperPending = true;
											WallpaperManager.getInstance(this).setStream(_inputStream);
										}
										catch (IOException _exception)
										{
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								}
								catch (NullPointerException localNullPointerException) {
								}
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}
	
	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}
	
	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected boolean isParentReachable()
	{
		// The "material" argument is passed on unchanged; what it decides depends on ParentLookup.
		return parentLookup.isParentReachable(this, "material");
	}
	
	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean _result = false;
		
		// Group ids 1 and 3 match the wallpaper and share entries added in onCreateContextMenu.
		// Group 2 is consumed without any action, and other groups go to the superclass.
		int _currentPhotoIndex = pager.getCurrentItem();
		if (_currentPhotoIndex != -1)
		{
			switch (item.getGroupId())
			{
				case 1: 
					if (wallpaperEnabled) {
						// Wallpaper goes through the permission check first; setAsWallpaper runs
						// either at once or from onRequestPermissionsResult.
						ensureStoragePermission();
					}
					_result = true;
					break;
					
				case 2: 
					_result = true;
					break;
					
				case 3:  
					_result = true;
					if (shareEnabled)
					{
						Intent _shareIntent = createShareIntent(_currentPhotoIndex);
						if (_shareIntent != null)
						{
							startActivity(_shareIntent);
						}
					}
					break;
					
				default: 
					_result = super.onContextItemSelected(item);
					break;
			}
		}
		else
		{
			_result = super.onContextItemSelected(item);
		}

		return _result;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery84382_activity_title);
		if (savedInstanceState != null)
		{
			// Uses the same "CaptionState" key as onSaveInstanceState, with captions shown when
			// the key is absent.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		else
		{
			captionsVisible = captionsDefault;
		}
		bitmapCache = BitmapCache.getInstance(this);
		registerReceiver(wallpaperChangedReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
		// The adapter has to exist before setAdapter; its getItem reads captionsVisible and bitmapCache,
		// which were set above.
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		if (restoreIndexFromIntent)
		{
			Bundle _extras = getIntent().getExtras();
			int _selectedIndex = -1;
			if (_extras != null)
			{
				// The launching intent may carry "index_position"; -1, or no extras at all, leaves
				// the pager on its first page.
				_selectedIndex = _extras.getInt("index_position", -1);
			}
			if (_selectedIndex != -1)
			{
				// Only a real index from the intent is passed on to the pager, together with
				// false.
				pager.setCurrentItem(_selectedIndex, false);
			}
		}
		AdLoader.load(this,
				  findViewById(R.id.contentAdLayout),
				  AdConfig.CONTENT);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, view, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled)
		{
			// Group ids here are what onContextItemSelected switches on, so they must change
			// together.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled)
		{
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null)
		{
			if (!captionsDefault) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled)
		{
			// The share item is added in code with id R.id.share, which is the id that
			// onOptionsItemSelected matches.
			MenuItem _shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (_shareItem != null)
			{
				_shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (_shareItem != null)
				{
					_shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					_shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperChangedReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean _result = false;
		int _selectedPhotoIndex = pager.getCurrentItem();
		
		_result = true;
		
		switch (item.getItemId())
		{
			default: 
				_result = super.onOptionsItemSelected(item);
				break;
				
			case R.id.share: 
				Intent _shareIntent = createShareIntent(_selectedPhotoIndex);

				if (_shareIntent != null)
				{
					startActivity(_shareIntent);
				}
				break;
				
			case R.id.captions: 
				// Flips the shared flag first. The current page is refreshed with true as its
				// second flag, and other live pages found through weak references get false. Pages
				// created later pick up the new value in getItem.
				captionsVisible = (!captionsVisible);
				refreshFragment(_selectedPhotoIndex, captionsVisible, true);
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					
					PhotoViewerFragment _fragment = null;
					WeakReference<Fragment> _fragmentRef = pagerAdapter.fragmentRefs.get(Integer.valueOf(i));
					// A missing or cleared reference means the page's fragment is gone; it is
					// skipped here and will be rebuilt with the current flag.
					if (_fragmentRef != null)
					{
						_fragment = (PhotoViewerFragment) _fragmentRef.get();
					}
					
					if ((i != _selectedPhotoIndex) && (_fragment != null))
					{
						_fragment.setCaptionsVisible(captionsVisible, false);
					}
				}
				break;
				
			case R.id.set_as_wallpaper: 
				// Unlike the context menu path, this entry does not test wallpaperEnabled itself;
				// onCreateOptionsMenu removes the item when wallpaper is disabled.
				ensureStoragePermission();
				break;
		}
		
		return _result;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	public final void onPageScrollStateChanged(int state) {}
	
	// Refreshes the captions of the page being scrolled and the one after it.
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		refreshFragment(position, captionsVisible, false);
		refreshFragment(position + 1, captionsVisible, false);
	}
	
	// Refreshes the caption of the newly selected page.
	@Override
	public final void onPageSelected(int position)
	{
		pager.pageChangeListener = null;
		refreshFragment(position, captionsVisible, false);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case 2: 
				// An empty grantResults array means the request was interrupted, so nothing
				// happens; otherwise only a first result of PERMISSION_GRANTED resumes
				// setAsWallpaper on the page shown now.
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					setAsWallpaper(pager.getCurrentItem());
				}
				return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null) {
			// Read before the superclass restores view state; onCreate has already read the same
			// key, so both agree.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Saves only the caption flag; the current page position is not written under any key
			// here.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}

	/**
	 * Reacts to every wallpaper-changed broadcast but acts only while wallpaperPending is true, so
	 * a wallpaper set by another app shows no toast.
	 */
	private final class WallpaperSetReceiver
			extends BroadcastReceiver
	{
		private WallpaperSetReceiver() {}
	
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (Gallery84382_Content.this.wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery84382_Content.this.wallpaperPending = false;
			}
		}
	}
	
	public final class PhotoPagerAdapter
			extends FragmentStatePagerAdapter
	{
		/**
		 * Keyed by pager position. Weak references let fragments the pager has released be
		 * collected, while the caption toggle can still reach those still alive.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
	
		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}
	
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
			// Only the reference is cleared; the map keeps the position key, and the entry is
			// replaced the next time instantiateItem runs for that position.
			WeakReference<Fragment> _fragmentRef = fragmentRefs.get(Integer.valueOf(position));
			if (_fragmentRef != null)
			{
				_fragmentRef.clear();
			}
		}
	
		@Override
		public final int getCount()
		{
			// The page count follows the file-name array; getItem expects the title and caption
			// arrays to be at least this long.
			return getResources().getStringArray(R.array.Gallery84382_photo_files).length;
		}
	
		@Override
		public final Fragment getItem(int position)
		{
			Fragment _fragment = null;
			Resources _resources = getResources();
			if (_resources != null)
			{
				String[] _photoFiles = _resources.getStringArray(R.array.Gallery84382_photo_files);
				String[] _photoTitles = _resources.getStringArray(R.array.Gallery84382_photo_titles);
				String[] _photoCaptions = _resources.getStringArray(R.array.Gallery84382_photo_captions);
				if ((_photoFiles != null) && (_photoTitles != null) && (_photoCaptions != null))
				{
					// Each page gets the full asset path, its title and caption at the same index,
					// the current caption flag and the shared BitmapCache instance.
					_fragment = PhotoViewerFragment.newInstance("Gallery84382/gallery_581627_182190_84382/" + _photoFiles[position], 
													  _photoTitles[position], 
													  _photoCaptions[position], 
													  captionsVisible,
													  bitmapCache);
				}
			}
			return _fragment;
		}
	
		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			Object _fragment = super.instantiateItem(container, position);
			if (_fragment != null)
			{
				PhotoViewerFragment _photoFragment = (PhotoViewerFragment)_fragment;

				WeakReference<Fragment> _fragmentRef = fragmentRefs.get(Integer.valueOf(position));
				if (_fragmentRef != null)
				{
					// Any older reference for this position is cleared before it is replaced, so
					// the map holds only the latest fragment for each index.
					_fragmentRef.clear();
				}
				fragmentRefs.put(Integer.valueOf(position), new WeakReference<Fragment>(_photoFragment));
			}
			return _fragment;
		}
	}
}
