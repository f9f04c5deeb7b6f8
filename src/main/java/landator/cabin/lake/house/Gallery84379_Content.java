/*
 * Shows the gallery's photos, stored as app assets, in a swipeable pager, and lets the user toggle
 * captions, share the current photo or set it as wallpaper. The pager adapter makes one viewer
 * fragment per entry of a string-array resource and keeps weak references to live fragments, so a
 * caption toggle can reach pages that already exist. Setting a wallpaper first goes through a
 * write-storage permission check. The photo is then either streamed straight into the
 * WallpaperManager, or copied to public pictures storage, registered with the media store and
 * offered to other apps through an attach-data chooser. A receiver registered in onCreate and
 * unregistered in onDestroy shows a success toast only while a direct wallpaper set is pending.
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Also acts as the pager's page-change listener, so caption state is reapplied to pages as they
 * scroll into view.
 */
public class Gallery84379_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	int selectedIndex=-1;
	/**
	 * Always true here, so onCreate honours an "index_position" extra in the launching intent.
	 */
	private boolean scrollToIntentIndex =true;
	/**
	 * Computed once, when the activity is constructed; it gates the wallpaper menu items, the
	 * context-menu entry and both wallpaper routes in setAsWallpaper.
	 */
	private boolean wallpaperEnabled=!WallpaperSupport.isWallpaperDisabled();
	private boolean shareEnabled=true;
	private boolean captionsEnabled=true;
	/**
	 * Stays 0 until checkStoragePermission sets it to 2, which is the code
	 * onRequestPermissionsResult compares against.
	 */
	private int storageRequestCode;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
	private AdsController adsController=null;
	/**
	 * Set just before a direct setStream call and cleared on failure or by
	 * WallpaperChangedReceiver, so the success toast appears only for a wallpaper this activity
	 * set itself.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Field initializers run in order, so captionsEnabled is already true here; onCreate
	 * overwrites this value from saved state.
	 */
	private boolean captionsVisible = captionsEnabled;
	/**
	 * Obtained in onCreate and passed to every fragment that getItem creates.
	 */
	private BitmapCache bitmapCache = null;

    /**
     * Copies the asset for pos into a new file in the public pictures folder, announces it to the
     * media scanner and returns its file Uri, or null when the position has no photo. In the
     * wallpaper case the base name becomes "wallpaper" and the asset's extension is kept. For
     * example, an asset ending "sunset.jpg" is exported as wallpaper.jpg, or as wallpaper1.jpg if
     * that name is taken. After a copy failure the partial file is deleted but the Uri is still
     * returned, so callers check whether the file exists.
     */
    private Uri exportPhoto(int pos, boolean wallpaper) {
        File exportFile = null;
        String assetPath = this.getPhotoPath(pos);
        if(!"".equals(assetPath)) {
            Uri uri = Uri.parse(assetPath);
            if (uri != null) {
                String lastSegment = uri.getLastPathSegment();
                String ext = lastSegment.substring(lastSegment.lastIndexOf("."));
                if (wallpaper) {
                    if (lastSegment == null || "".equals(lastSegment)) {
                        ext = ".jpg";
                        lastSegment = "wallpaper";
                    } else {
                        ext = lastSegment.substring(lastSegment.lastIndexOf("."));
                        lastSegment = "wallpaper";
                    }
                } else {
                    if (lastSegment == null || "".equals(lastSegment)) {
                        ext = ".jpg";
                        lastSegment = "image";
                    }
                }

                File externalPicturesFolder;
                // From API 8 the standard public pictures directory is used; older releases build
                // the same Pictures path under the storage root. Both add the app's own subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    externalPicturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cabin & Lake House");
                } else {
                    externalPicturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cabin & Lake House");
                }

                if (!externalPicturesFolder.exists()) {
                    // The result of mkdirs is ignored; if the folder cannot be created, the copy
                    // below fails with an IOException that is logged and reported with a toast.
                    externalPicturesFolder.mkdirs();
                }

                String exportFileUri = externalPicturesFolder.getAbsolutePath();
                if (exportFileUri != null) {
                    exportFileUri = uniqueFileUri(exportFileUri, lastSegment, ext);
                }

                Uri exportUri = null;
                if (exportFileUri != null) {
                    exportUri = Uri.parse(exportFileUri);
                    if (exportUri != null) {
                        exportFile = new File(exportUri.getPath());
                    }
                }

                if (exportFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), exportFile);

                        // Asks the media scanner to index the new file, so that setAsWallpaper can
                        // later find its row by path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        exportFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return exportUri;
            }
        }
        return null;
    }

    private static String uniqueFileUri(String path, String fileName, String extension) {
        String uniqueName = fileName + extension;
        File f = new File(path, uniqueName);

        int counter = 0;
        while(f.exists()) {
            counter ++;
            uniqueName = fileName + counter + extension;
            f = new File(path, uniqueName);
        }

        return "file://" + path + File.separator + uniqueName;
    }

    private void checkStoragePermission() {
        storageRequestCode = 2;
        // The wallpaper flow starts straight away only when write permission is already held.
        // Otherwise it goes on from onRequestPermissionsResult once the permission is granted.
        if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale is due, the app's explanation is shown first. OK
            // requests the permission; Cancel drops the wallpaper request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String fileSavePermissionRequest = this.getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog, int which) {
						switch (which){
							case AlertDialog.BUTTON_POSITIVE:
							{
								ActivityCompat.requestPermissions(Gallery84379_Content.this,
										new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
										storageRequestCode);
								break;
							}
							case AlertDialog.BUTTON_NEGATIVE:
								break;
						}
					}
                };

                new AlertDialog.Builder(this).setMessage(fileSavePermissionRequest).setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener).create().show();
            } else {
                // Uses the literal 2, which equals the storageRequestCode assigned above, so the
                // result still matches in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            setAsWallpaper(this.pager.getCurrentItem());
        }
    }

    /**
     * Applies the caption state to one page through the adapter's instantiateItem, which also
     * refreshes the fragmentCache entry. Out-of-range pages, such as pos+1 on the last page, are
     * ignored.
     */
    private void refreshPage(int page, boolean captionsOn, boolean animate) {
        if (page >= 0 && page < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, page);
			if (fragment != null) {
                fragment.setCaptionsVisible(captionsOn, animate);
			}
        }	    
    }
	
	public Gallery84379_Content() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setToolbarTitle(R.string.Gallery84379_activity_title);

		if (savedInstanceState != null) {
            // Restores the caption state saved by onSaveInstanceState, or true if the key is
            // missing.
            captionsVisible = savedInstanceState.getBoolean("CaptionState",
                    true);
        }else {
            captionsVisible = captionsEnabled;
        }
		bitmapCache = BitmapCache.getInstance(this);

		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered for the whole life of the activity; onDestroy unregisters it.
		this.registerReceiver(wallpaperReceiver, filter);
		
	    pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		
		// Converts a 20dp gap between pages into pixels for the current screen density.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
		
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if(scrollToIntentIndex) {
			final Bundle b = this.getIntent().getExtras();
			// -1 means the extra is absent; the jump is made without animation so the chosen photo
			// opens directly.
			int idx = (b!=null) ? b.getInt("index_position", -1) : -1;
			if (idx != -1) {
				pager.setCurrentItem(idx, false);
			}
		}
		
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdLayout, AdConfig.CONTENT);
	}

	/**
	 * Fires on any wallpaper change system-wide; the wallpaperPending flag filters out changes
	 * made elsewhere.
	 */
	private final class WallpaperChangedReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent){
			if(wallpaperPending) {
			    Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
			}
		}
	}

    /**
     * Copies the asset's bytes in 8 KB chunks until read returns -1. The streams are closed in
     * finally, and errors are logged and rethrown so that exportPhoto can delete the file and
     * report the failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        byte[] b = new byte[8192];

        try {
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));

            int read;
            while ((read = bufferedInputStream.read(b)) != -1) {
                bufferedOutputStream.write(b, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
	
	/**
	 * Wraps the base send intent in a chooser titled with share_using. Returns null when sharing
	 * is off or the position has no photo.
	 */
	private Intent createShareIntent(int position) {
        Intent intent = null;
        if(shareEnabled) {
            Intent i = createShareBaseIntent(shareEnabled, position);
            if(i != null) {
                intent = Intent.createChooser(i, getString(R.string.share_using));
            }
        }
        return intent;
	}
	
	/**
	 * Builds an ACTION_SEND for image/jpeg whose stream is a content Uri made from the app's
	 * FileAssetProvider authority plus the asset path. The photo is therefore served by that
	 * provider rather than copied out first.
	 */
	private Intent createShareBaseIntent(boolean shareAllowed, int position) {
        Intent intent = null;
        if(shareAllowed && shareEnabled) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg"); //$NON-NLS-1$
            final String selectedImagePath = getPhotoPath(position);
            if (!"".equals(selectedImagePath)) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://landator.cabin.lake.house.provider.FileAssetProvider/" + selectedImagePath));
            } else {
                intent = null;
            }
        }

        return intent;
	}

	/**
	 * Maps a pager position to its asset path under the gallery folder. Returns "" for an
	 * out-of-range position or a blank entry. Callers test for "" with equals.
	 */
	private String getPhotoPath(int position) {
        String path = "";
        final Resources resources = this.getResources();
        final String[] filePaths = resources.getStringArray(R.array.Gallery84379_photo_files);
        if (position >= 0 && position < filePaths.length && !"".equals(filePaths[position])) {
            // Every entry of the array is relative to this asset folder; getItem adds the same
            // prefix.
            path = "Gallery84379/gallery_581627_182190_84379/" + filePaths[position];
        }
        return path;
	}
	
	/**
	 * Has two routes. Below Gingerbread, unless the helper prefers a chooser, the asset is
	 * streamed straight into WallpaperManager. Otherwise the photo is exported, matched to a
	 * media-store image id by its file path, and handed to an attach-data chooser. If no app can
	 * handle that chooser, a fallback handler runs, or the direct stream route is used as a last
	 * resort.
	 */
	private void setAsWallpaper(int position) {

        if(wallpaperEnabled) {
            Uri wallpaperUri = null;

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserPreferred()) {
                String selectedImagePath = getPhotoPath(position);
                if (!"".equals(selectedImagePath)) {
                    try (InputStream ims = this.getResources().getAssets().open(selectedImagePath)) {
                        wallpaperPending = true;
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(ims);
                    } catch (IOException ioException) {
						wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if(wallpaperEnabled) {
                    final String selectedImagePath = getPhotoPath(position);
                    if (!"".equals(selectedImagePath)) {
                        final Uri source = exportPhoto(position, wallpaperEnabled);
                        final File file = new File(source.getPath());
                        String path = file.getAbsolutePath();

                        final String[] proj = { MediaStore.Images.Media._ID };
                        // Looks up the exported file by its DATA path to reuse an existing
                        // media-store row.
                        final Cursor cur = this.getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
                                MediaStore.Images.Media.DATA + "=? ", new String[] { path }, null);
                        if (cur != null && cur.moveToFirst()) {

                            final int columnIndex = cur.getColumnIndex(MediaStore.Images.Media._ID);
                            final int imageId = cur.getInt(columnIndex);
                            wallpaperUri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(imageId));

                        } else if (file.exists()) {
                            final ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, path);
                            wallpaperUri = this.getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cur != null) {
                            cur.close();
                        }

                        if(wallpaperUri != null) {
                            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            attachIntent.setDataAndType(wallpaperUri, "image/*");
                            attachIntent.putExtra("mimeType", "image/*");
                            final Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // Only when no activity can take the chooser; success is then
                                // reported through wallpaperPending and the receiver, as on the
                                // direct route.
                                if(WallpaperHelper.hasFallbackHandler())  {
                                    WallpaperHelper.runFallbackHandler(this);
                                } else {
                                    try {
                                        if (!"".equals(selectedImagePath)) {
                                            try (InputStream ims = this.getResources().getAssets().open(selectedImagePath)) {
                                                wallpaperPending = true;
                                                WallpaperManager wm = WallpaperManager.getInstance(this);
                                                wm.setStream(ims);
                                            } catch (IOException ioException) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }catch(NullPointerException npe){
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
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		
		final int pos = pager.getCurrentItem();
		if (pos != -1) {
		    switch (item.getGroupId()) {
			  case 1:
                  if(wallpaperEnabled) {
                      this.checkStoragePermission();
                  }
                  handled = true;
                  break;
			  case 2:
				  handled = true;
				  break;
			  case 3:
			      if(shareEnabled) {
    				  final Intent shareIntent = this.createShareIntent(pos);
    				  if(shareIntent != null) {
    				      this.startActivity(shareIntent);
    				  }
			      }
				  handled = true;
				  break;
		      default:
				  break;					    				  				  					  
			}  
		} 
		
		if(handled==false) {
			handled = super.onContextItemSelected(item);
		}
		
		return handled;		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == storageRequestCode) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(this.pager.getCurrentItem());
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreate; skipping it would leak the receiver once the
		// activity is gone.
		this.unregisterReceiver(this.wallpaperReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		
		if(menu != null) {
            if(!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if(!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
		
		if(shareEnabled) {			
			final MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
			if(item != null) {
			    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			    item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}		
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rc = false;
		
		switch (item.getItemId()) {
			case R.id.set_as_wallpaper: {
                checkStoragePermission();
				rc = true;
				break;
			}
			case R.id.share: {				
				final int pos = this.pager.getCurrentItem();
				final Intent shareIntent = this.createShareIntent(pos);
				// createShareIntent can return null for a position with no photo; nothing is
				// started then.
				if (shareIntent != null) {
					this.startActivity(shareIntent);
				}
				rc = true;
				break;
			}		
			case R.id.captions: {		                	    			
				// The current page animates its change, and other live pages switch instantly
				// through their weak references. Pages created later pick up captionsVisible in
				// getItem.
				captionsVisible = !captionsVisible; 
				final int currentPage = pager.getCurrentItem();
				refreshPage(currentPage, captionsVisible, true);
		        for (int i = 0; i < pagerAdapter.getCount(); i++) {
		            // A missing or cleared reference means that page's fragment is gone, so it is
		            // skipped.
		            WeakReference<Fragment> reference = pagerAdapter.fragmentCache.get(i);
		            PhotoViewerFragment fragment = (PhotoViewerFragment) (reference != null ? reference.get() : null);
		            if (i != currentPage && fragment != null) {
		                fragment.setCaptionsVisible(captionsVisible, false);
		            }
		        }
				rc = true;
				break;
			}		
			
			default: {
				rc = super.onOptionsItemSelected(item);
			}
		}
		
		return rc;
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
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (outState != null) {
            // Read back both in onCreate and in onRestoreInstanceState under the same key.
            outState.putBoolean("CaptionState", captionsVisible);
        }
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    if(savedInstanceState != null) {
            // Set before the superclass restores fragments, with the same default of true as
            // onCreate.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {		
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if(wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if(shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}	

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // Uses the static lookup declared at the end of the class, with "material" as its
        // argument.
        return Gallery84379_Content.parentLookup.isParentReachable(this, "material");
    }

    @Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

    @Override
    protected boolean isToolbarEnabled() {
         return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
         return false;
    }

    @Override
    protected boolean isDetailActivity() {
         return true;
    }

	@Override
	public final void onPageScrolled(int pos, float offset, int positionOffsetPixels) {
		refreshPage(pos, captionsVisible, false);
		refreshPage(pos+1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int pos) {
		// A page has been selected, so the pager need not report its first page any more.
		pager.pageChangeListener = null;
		refreshPage(pos, captionsVisible, false);
	}

    @Override
    public void onPageScrollStateChanged(int state){}

    /**
     * Holds page fragments for the pager. fragmentCache maps each position to a weak reference to
     * its latest fragment, so other code can reach live pages without keeping them from being
     * collected.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public final int getCount() {	  
			// Reads the resource array on each call; the page count is its length.
			return Gallery84379_Content.this.getResources().getStringArray(R.array.Gallery84379_photo_files).length;
		}
		@Override
		public final Fragment getItem(int position) {			
			PhotoViewerFragment photo = null;
			
			final Resources resources = Gallery84379_Content.this.getResources();
			if(resources != null) {	  
				final String[] filePaths = resources.getStringArray (R.array.Gallery84379_photo_files);
				final String[] titles = resources.getStringArray (R.array.Gallery84379_photo_titles);
				final String[] captions = resources.getStringArray (R.array.Gallery84379_photo_captions);
				if(filePaths != null && titles != null && captions != null) {
					photo = PhotoViewerFragment.newInstance(
                            "Gallery84379/gallery_581627_182190_84379/" + filePaths[position],
                            titles[position], captions[position], captionsVisible, bitmapCache);
				}
			}
			return photo;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if(obj != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) obj;

                WeakReference<Fragment> reference = fragmentCache.get(position);
                if(reference != null) {
                    reference.clear();
                }

                fragmentCache.put(position, new WeakReference<>(photoViewerFragment));
            }

			return obj;
		}

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            WeakReference<Fragment> reference = fragmentCache.get(position);
            if(reference != null) {
                reference.clear();
            }
        }
	}

	/**
	 * Static, so all instances share it; it is created when the class loads, before
	 * isParentReachable can be called.
	 */
	private static ParentLookup parentLookup = new ParentLookup();
}
