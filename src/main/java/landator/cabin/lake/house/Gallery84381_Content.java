/*
 * Shows the app's bundled photos in a swipeable pager, with a caption toggle, sharing and a
 * set-as-wallpaper action reachable from the options menu and from a context menu. The photo list
 * comes from string-array resources, and each file name gets a fixed asset folder prefix both when
 * pages are built and when a photo is shared, exported or set as wallpaper. Caption visibility is
 * one activity-wide flag; it is saved across recreation and pushed to page fragments through weak
 * references that the adapter keeps by position. Setting a wallpaper first passes a
 * storage-permission gate. It then either streams the asset straight to the wallpaper manager, or
 * copies it into public Pictures storage and offers an attach-data chooser. A broadcast receiver
 * registered in onCreate shows a success toast when a wallpaper change arrives while a direct set
 * is pending.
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
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the pager's page-change listener so that scrolling and selection can resync caption
 * state on the pages involved.
 */
public class Gallery84381_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    private static final String CAPTION_STATE_KEY = "CaptionState";
    /**
     * Static, so every instance shares one lookup; only isParentReachable uses it.
     */
    private static AndromoActivity.ParentLookup parentLookup = new AndromoActivity.ParentLookup();
    /**
     * Created once in the constructor so that registerReceiver in onCreate and unregisterReceiver
     * in onDestroy act on the same object.
     */
    private final BroadcastReceiver wallpaperReceiver;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int currentPosition = -1;
    private boolean restoreIndexEnabled = true;
    /**
     * Evaluated once per instance. It decides whether the wallpaper menu items are offered and
     * whether setAsWallpaper does anything.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Assigned 2 in ensureStoragePermission; onRequestPermissionsResult handles that same code.
     */
    private int permissionRequestCode;
    private AdsController adsController = null;
    /**
     * Set true just before a direct WallpaperManager.setStream and cleared on failure or by
     * WallpaperReceiver. The success toast therefore appears only after a direct set, not after
     * the chooser path.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Only a starting value; onCreate replaces it from the saved bundle, or from captionsEnabled
     * on a fresh start.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Obtained in onCreate before the adapter exists and handed to every fragment that getItem
     * builds.
     */
    private BitmapCache bitmapCache = null;

    public Gallery84381_Content() {
        wallpaperReceiver = new WallpaperReceiver();
    }

    private Uri exportToPictures(int position, boolean forWallpaper) {
        File destinationFile = null;

        String selectedFileName = photoAssetPath(position);
        if ("".equals(selectedFileName)) {
            return null;
        }

        Uri uri = Uri.parse(selectedFileName);
        if (uri == null) {
            return null;
        }

        String selectedFileNameNoQuery = uri.getLastPathSegment();
        // The extension keeps its dot, so "beach.jpg" yields ".jpg"; this is what uniqueFileUri
        // appends after the base name and counter.
        String extension = selectedFileNameNoQuery.substring(selectedFileNameNoQuery.lastIndexOf("."));

        String baseName;
        if (forWallpaper) {
            if (selectedFileNameNoQuery != null && !"".equals(selectedFileNameNoQuery)) {
                extension = selectedFileNameNoQuery.substring(selectedFileNameNoQuery.lastIndexOf("."));
                baseName = "wallpaper";
            } else {
                baseName = "wallpaper";
                extension = ".jpg";
            }
        } else {
            if (selectedFileNameNoQuery != null && !"".equals(selectedFileNameNoQuery)) {
                baseName = selectedFileNameNoQuery;
            } else {
                baseName = "image";
                extension = ".jpg";
            }
        }

        File targetDirectory;
        // Below API 8 the public Pictures directory call is unavailable, so the same path is built
        // by hand from the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            targetDirectory = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Cabin & Lake House");
        } else {
            String picturesDirectory =
                    Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" +
                            File.separator + "Cabin & Lake House";
            targetDirectory = new File(picturesDirectory);
        }

        // Creates the folder and any missing parents, so that the uniqueness probe and the
        // FileOutputStream below work inside it.
        if (!targetDirectory.exists()) {
            targetDirectory.mkdirs();
        }

        String uniqueFileUri = targetDirectory.getAbsolutePath();
        if (uniqueFileUri != null) {
            uniqueFileUri = uniqueFileUri(uniqueFileUri, baseName, extension);
        }

        Uri outputUri = null;
        if (uniqueFileUri != null) {
            outputUri = Uri.parse(uniqueFileUri);
        }
        if (outputUri != null) {
            destinationFile = new File(outputUri.getPath());
        }
        if (destinationFile != null) {
            try {
                // openFd works only for assets stored uncompressed in the package; otherwise it
                // throws an IOException and the catch below runs.
                AssetFileDescriptor fd = getResources().getAssets().openFd(selectedFileName);
                copyAsset(fd, destinationFile);

                // Indexing the new file lets gallery apps, and the MediaStore query in
                // setAsWallpaper, find it.
                Intent scanIntent =
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
                sendBroadcast(scanIntent);
            } catch (IOException e) {
                e.printStackTrace();
                destinationFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        return outputUri;
    }

    private static String uniqueFileUri(String baseDirectory, String baseFileName, String fileExtension) {
        int counter = 0;

        String fileName = baseFileName + fileExtension;
        File newFile = new File(baseDirectory, fileName);

        while (newFile.exists()) {
            counter++;
            fileName = baseFileName + counter + fileExtension;
            newFile = new File(baseDirectory, fileName);
        }

        return "file://" + baseDirectory + File.separator + fileName;
    }

    /**
     * Gate in front of setAsWallpaper. If WRITE_EXTERNAL_STORAGE is already granted, it sets the
     * current page at once. Otherwise it requests the permission, with a rationale dialog first
     * when Android asks for one, and onRequestPermissionsResult continues on a grant.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // This is true after an earlier denial without "don't ask again", so the user first
            // sees why the permission is needed.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Only the positive button requests. Any other button dismisses
                            // without requesting.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(
                                        Gallery84381_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            default:
                                return;
                        }
                    }
                };

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
            } else {
                // The literal 2 must stay equal to the case in onRequestPermissionsResult, or a
                // grant would fall through to the superclass and set nothing.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Positions outside 0..count-1 are ignored, so callers may pass position+1 on the last page.
     * instantiateItem returns the fragment the adapter already holds for that page, creating it if
     * absent, and it also refreshes the weak-reference map.
     */
    private void updateFragment(int position, boolean visible, boolean animate) {
        if (position < 0 || position >= pagerAdapter.getCount()) {
            return;
        }

        PhotoViewerFragment fragment =
                ((PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position));
        if (fragment != null) {
            fragment.setCaptionsVisible(visible, animate);
        }
    }

    /**
     * Streams the asset into the file through 8 KB buffered chunks. Both streams are closed in
     * finally, and an IOException is logged and rethrown, so exportToPictures can delete the
     * partial file and report the failure.
     */
    private static void copyAsset(AssetFileDescriptor fd, File destinationFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte data[] = new byte[8192];
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));

            int count;
            // read returns -1 at end of stream and may fill less than the buffer, so only count
            // bytes are written each pass.
            while ((count = in.read(data)) != -1) {
                out.write(data, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds an image/jpeg ACTION_SEND whose stream is a content Uri under the app's asset
     * provider with the asset path appended, wrapped in a chooser. It returns null when sharing is
     * off or the position has no asset; both callers skip startActivity on null.
     */
    private Intent createShareIntent(int position) {
        Intent shareIntent = null;

        if (shareEnabled) {
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");

                String selectedFileName = photoAssetPath(position);
                if (!"".equals(selectedFileName)) {
                    Uri streamUri = Uri.parse("content://landator.cabin.lake.house.provider.FileAssetProvider/"
                            + selectedFileName);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, streamUri);
                } else {
                    shareIntent = null;
                }
            }

            // The chooser makes the system show the app picker each time instead of reusing a
            // default.
            if (shareIntent != null) {
                shareIntent =
                        Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return shareIntent;
    }

    /**
     * Maps a pager position to a path inside the assets. Example: position 0 with array entry
     * "a.jpg" gives the fixed folder prefix followed by "a.jpg". A negative or too-large position,
     * or an empty entry, gives "", which every caller treats as "no photo".
     */
    private String photoAssetPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery84381_photo_files);
        String photoFileName = "";

        if (position >= 0 && position < photoFiles.length) {
            if (!"".equals(photoFiles[position])) {
                photoFileName = "Gallery84381/gallery_581627_182190_84381/" + photoFiles[position];
            }
        }

        return photoFileName;
    }

    /**
     * Two routes. Below API 9, unless WallpaperHelper prefers the chooser, the asset is streamed
     * directly into the wallpaper. Otherwise the photo is exported to Pictures, a MediaStore
     * content Uri is found or created for it, and an ACTION_ATTACH_DATA chooser lets the user pick
     * the app that sets it. If no app handles that intent, WallpaperHelper's fallback runs, or the
     * asset is streamed directly.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserPreferred()) {
                String selectedFileName = photoAssetPath(position);
                if (!"".equals(selectedFileName)) {
                    try (InputStream in = getResources().getAssets().open(selectedFileName)) {
                        // The flag is raised before setStream, so it is already true when the
                        // wallpaper-changed broadcast is delivered to WallpaperReceiver.
                        wallpaperSetPending = true;
                        WallpaperManager.getInstance(this).setStream(in);
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                Uri currentFileUri = null;

                String selectedFileName = photoAssetPath(position);
                if (!"".equals(selectedFileName)) {
                    Uri exportedFileUri = exportToPictures(position, wallpaperEnabled);
                    File file = new File(exportedFileUri.getPath());
                    String filePath = file.getAbsolutePath();
                    // Looks for an existing MediaStore row whose DATA column equals the exported
                    // path; a hit gives a content Uri built from its _ID.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        currentFileUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
                    } else {
                        // With no row yet, for example before the scanner has run, a row holding
                        // only the path is inserted so that a content Uri exists right away.
                        if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            currentFileUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (currentFileUri != null) {
                        // Sets the type through the data and also through a "mimeType" extra, for
                        // receivers that read the extra.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(currentFileUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        Intent chooser = Intent.createChooser(intent,
                                getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chooser in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // Thrown when no installed activity handles ACTION_ATTACH_DATA for
                            // this Uri.
                            if (WallpaperHelper.hasFallbackHandler()) {
                                WallpaperHelper.runFallbackHandler(this);
                            } else {
                                try {
                                    String fallbackAssetPath = photoAssetPath(position);
                                    if (!"".equals(fallbackAssetPath)) {
                                        try (InputStream in = getResources().getAssets().open(fallbackAssetPath)) {
                                            wallpaperSetPending = true;
                                            WallpaperManager.getInstance(this).setStream(in);
                                        } catch (IOException ex) {
                                            wallpaperSetPending = false;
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
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag, the page at position and the one to its right are both on screen, so both
        // get the current caption state without animation.
        updateFragment(position, captionsVisible, false);
        updateFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        pager.pageChangeListener = null;
        // Brings the newly selected page in line with the activity-wide caption flag.
        updateFragment(position, captionsVisible, false);
    }

    @Override // landator.cabin.lake.house.AndromoActivity
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override // landator.cabin.lake.house.AndromoActivity
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override // landator.cabin.lake.house.AndromoActivity
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override // landator.cabin.lake.house.AndromoActivity
    protected boolean isDetailActivity() {
        return true;
    }

    @Override // landator.cabin.lake.house.AndromoActivity
    protected boolean isParentReachable() {
        // Delegates to the shared lookup, keyed by this activity and the "material" string.
        return parentLookup.isParentReachable(this, "material");
    }

    @Override // landator.cabin.lake.house.AndromoActivity
    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group id given in onCreateContextMenu: 1 starts the wallpaper flow and 3
     * shares the current page. Group 2 is consumed without action, and anything else goes to the
     * superclass. The local currentPosition shadows the field of that name.
     */
    public boolean onContextItemSelected(MenuItem menuItem) {
        boolean handled;

        int currentPosition = pager.getCurrentItem();
        if (currentPosition != -1) {
            switch (menuItem.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        ensureStoragePermission();
                    }
                    handled = true;
                    break;
                case 2:
                    handled = true;
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(currentPosition);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    handled = true;
                    break;
                default:
                    handled = super.onContextItemSelected(menuItem);
                    break;
            }
        } else {
            handled = super.onContextItemSelected(menuItem);
        }

        return handled;
    }

    /**
     * Caption state is restored before the adapter is created, because getItem reads
     * captionsVisible for each new page. The receiver registered here is unregistered in
     * onDestroy.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery84381_activity_title);

        if (bundle != null) {
            // Defaults to true when the bundle lacks the key.
            captionsVisible = bundle.getBoolean(CAPTION_STATE_KEY, true);
        } else {
            captionsVisible = captionsEnabled;
        }

        this.bitmapCache = BitmapCache.getInstance(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // A 20dp gap between pages, converted to pixels; on a 2.0-density screen that is 40
        // pixels.
        this.pager.setPageMargin(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f,
                        getResources().getDisplayMetrics()));
        this.pager.setAdapter(pagerAdapter);
        this.pager.setOnPageChangeListener(this);

        // The starting page comes from the "index_position" extra; -1, or a missing extra, leaves
        // the pager on page 0. Passing false jumps there without a scroll animation.
        if (restoreIndexEnabled) {
            Bundle extras = getIntent().getExtras();
            int selection = -1;
            if (extras != null) {
                selection = extras.getInt("index_position", -1);
            }
            if (selection != -1) {
                pager.setCurrentItem(selection, false);
            }
        }

        // Fills the content ad slot of the layout with the CONTENT ad configuration.
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    /**
     * The group ids 1 and 3 used here are the values that onContextItemSelected switches on.
     */
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);

        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Inflates the menu, drops the captions and wallpaper items when they are disabled, and adds
     * the share item in code with the id that onOptionsItemSelected handles.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem item =
                    menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                // The item shows in the toolbar when there is room.
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDestroy() {
        super.onDestroy();
        // Paired with the registerReceiver in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(this.wallpaperReceiver);
    }

    /**
     * The caption toggle animates only the visible page. Other live fragments are updated without
     * animation through the adapter's weak references, and pages not alive pick up the new flag
     * when getItem builds them.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = true;
        switch (menuItem.getItemId()) {
            case R.id.captions:
                this.captionsVisible = !this.captionsVisible;
                int currentPosition = this.pager.getCurrentItem();
                updateFragment(currentPosition, this.captionsVisible, true);
                // Walks every position, not only the map's keys; map.get returns null for
                // positions never instantiated, and those are skipped.
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> weakRefItem =
                            this.pagerAdapter.fragmentReferences.get(i);
                    PhotoViewerFragment fragment =
                            (PhotoViewerFragment) ((weakRefItem != null) ? weakRefItem.get() : null);
                    if (i != currentPosition && fragment != null) {
                        fragment.setCaptionsVisible(this.captionsVisible, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                break;
            case R.id.share:
                Intent shareIntent = createShareIntent(this.pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                break;
            default:
                handled = super.onOptionsItemSelected(menuItem);
                break;
        }
        return handled;
    }

    protected void onPause() {
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty result array means the request was interrupted before the user
                // answered; the wallpaper is set only on an explicit grant.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                setAsWallpaper(this.pager.getCurrentItem());
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            // Mirrors the read in onCreate, with the same default of true.
            captionsVisible = bundle.getBoolean(CAPTION_STATE_KEY, true);
        }
        super.onRestoreInstanceState(bundle);
    }

    protected void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // Stores the flag that onCreate and onRestoreInstanceState read back after recreation.
            bundle.putBoolean(CAPTION_STATE_KEY, captionsVisible);
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        // Uses the layout that holds the pager and the ad container that onCreate looks up by id.
        setContentView(R.layout.photo_main);
    }

    /**
     * FragmentStatePagerAdapter destroys pages that move away and keeps their saved state. The map
     * holds weak references keyed by position, so the activity can reach live fragments without
     * keeping destroyed ones alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentReferences = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public final void destroyItem(ViewGroup viewGroup, int position, Object object) {
            super.destroyItem(viewGroup, position, object);
            // Clearing the reference, while leaving the entry in the map, makes the caption loop
            // see null for a destroyed page.
            WeakReference<Fragment> weakRefItem = fragmentReferences.get(position);
            if (weakRefItem != null) {
                weakRefItem.clear();
            }
        }

        public final int getCount() {
            // Reads the same array as photoAssetPath, so the page count and the asset lookup
            // always agree.
            return getResources().getStringArray(R.array.Gallery84381_photo_files).length;
        }

        /**
         * Builds the page from the file, title and caption at the same index. The title and
         * caption arrays must therefore have at least as many entries as the file array.
         */
        public final Fragment getItem(int position) {
            PhotoViewerFragment fragment = null;

            Resources resources = getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery84381_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery84381_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery84381_photo_captions);

                if (!(photoFiles == null || photoTitles == null || photoCaptions == null)) {
                    fragment = PhotoViewerFragment.newInstance("Gallery84381/gallery_581627_182190_84381/" + photoFiles[position],
                            photoTitles[position], photoCaptions[position],
                            captionsVisible, bitmapCache);
                }
            }

            return fragment;
        }

        public final Object instantiateItem(ViewGroup viewGroup, int position) {
            Object item = super.instantiateItem(viewGroup, position);
            if (item != null) {
                PhotoViewerFragment photoViewerFragment =
                        (PhotoViewerFragment) item;
                // Clears any reference from an earlier fragment at this position before recording
                // the current one.
                WeakReference<Fragment> weakRefItem = fragmentReferences.get(position);
                if (weakRefItem != null) {
                    weakRefItem.clear();
                }
                fragmentReferences.put(position, new WeakReference<>(photoViewerFragment));
            }
            return item;
        }
    }

    /**
     * An inner class, so it reads and resets the activity's wallpaperSetPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            // A wallpaper change with no direct set pending, such as one made through the chooser
            // path, shows no toast.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
}
