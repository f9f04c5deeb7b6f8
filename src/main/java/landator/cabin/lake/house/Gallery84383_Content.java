/*
 * Shows a swipeable full-screen gallery of bundled asset photos and lets the user toggle captions,
 * share the current photo, or set it as wallpaper. The page list comes from the
 * Gallery84383_photo_files string array, and getPhotoPath, the pager adapter, and the share and
 * wallpaper paths all index into it by the pager's current position. A wallpaper request first
 * passes a storage-permission check with request code 2. applyWallpaper then copies the asset into
 * the public Pictures folder, registers it with the MediaStore and hands it to a chooser. The
 * wallpaperPending flag links those calls to the receiver registered in onCreate, which shows one
 * toast per requested change. Caption visibility is one activity-wide flag, saved in the instance
 * state and pushed to live fragments through weak references kept by the adapter.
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
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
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

public class Gallery84383_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Static, so every instance of this activity shares one ParentLookup; isParentReachable only
     * delegates to it.
     */
    private static AndromoActivity.ParentLookup parentLookup = new AndromoActivity.ParentLookup();
    /**
     * Created in onCreate; it also owns the position-to-fragment weak references that caption
     * toggling walks through.
     */
    Gallery84383_Content.PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    int lastPosition = -1;
    /**
     * When true, onCreate opens the page named by the launching intent's index_position extra
     * instead of the first page.
     */
    private boolean useIntentIndex = true;
    /**
     * Evaluated once per instance. When false, the wallpaper menu entries are left out and
     * applyWallpaper returns at once.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();
    /**
     * Gates both the share context-menu item and the share action that onCreateOptionsMenu adds in
     * code.
     */
    private boolean shareEnabled = true;
    /**
     * Caption state for a fresh start; it also decides whether the captions toggle stays in the
     * options menu at all.
     */
    private boolean captionsDefault = true;
    /**
     * A single instance per activity, so the object passed to registerReceiver in onCreate is the
     * same one later passed to unregisterReceiver in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new Gallery84383_Content.WallpaperSetReceiver();
    private AdsController adsController = null;
    /**
     * Raised just before this activity changes the wallpaper itself, and lowered on failure or
     * after the confirmation toast. Wallpaper changes made elsewhere therefore produce no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Activity-wide caption flag, restored from the CaptionState key and handed to each fragment
     * that getItem creates.
     */
    private boolean captionsVisible = captionsDefault;
    /**
     * Obtained in onCreate and passed into every PhotoViewerFragment the adapter builds.
     */
    private BitmapCache bitmapCache = null;

    /**
     * Saves an image into the gallery and returns the URI.
     *
     * @return the URI of the copied image
     */
    private Uri saveImageToGallery(final int imageIndex, boolean isWallpaper)
    {
        String imageName, imageExtension;

        // Empty when the index is outside the asset list, in which case null is returned below
        // before storage is touched.
        String assetName = getPhotoPath(imageIndex);

        if (!"".equals(assetName))
        {
            Uri assetUri = Uri.parse(assetName);

            if (assetUri != null)
            {
                // The asset path is relative, so the last segment is the bare file name, e.g.
                // photo.jpg from Gallery84383/gallery_581627_182190_84383/photo.jpg.
                imageName = assetUri.getLastPathSegment();

                // The extension keeps its leading dot, e.g. .jpg from photo.jpg, because
                // uniqueFileUri appends it directly after the base name.
                imageExtension = imageName.substring(imageName.lastIndexOf("."));

                // Wallpaper saves keep only the extension and use the base name wallpaper, so
                // photo.png is stored as wallpaper.png, or as wallpaper1.png if that name is
                // taken.
                if (isWallpaper)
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
                else
                {
                    // Other saves keep the asset's own file name; image.jpg is used only when no
                    // name was found.
                    if (imageName == null || "".equals(imageName))
                    {
                        imageName = "image";
                        imageExtension = ".jpg";
                    }
                }
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }

        File f;

        // API 8 and later ask the platform for the public Pictures directory, while older versions
        // build the same path by hand under external storage. Both end in a Cabin & Lake House
        // subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        {
            f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cabin & Lake House");
        }
        else
        {
            f = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "Pictures"
                    + File.separator + "Cabin & Lake House");
        }

        // mkdirs also creates missing parents. Its result is not checked, so a failure surfaces
        // later as an IOException from the copy.
        if (!f.exists()) {
            f.mkdirs();
        }

        String gallery = f.getAbsolutePath();

        if (gallery != null) {
            gallery = uniqueFileUri(gallery, imageName, imageExtension);
        }

        Uri photoUri = null;
        if (gallery != null) {
            photoUri = Uri.parse(gallery);
        }

        File dest = null;
        if (photoUri != null) {
            dest = new File(photoUri.getPath());
        }

        if (dest != null)
        {
            try
            {
                // The asset is reopened by the same relative path. Any IOException from opening or
                // copying is logged, the partial copy deleted and a failure toast shown; the URI is
                // still returned to the caller.
                final AssetFileDescriptor in
                        = getResources().getAssets().openFd(getPhotoPath(imageIndex));
                // The media-scanner broadcast is sent only after the copy returns, so the scanner
                // indexes a complete file that can then be found in MediaStore by its path.
                copyAssetToFile(in, dest);

                // Update the Media Store
                sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                photoUri));
            }
            catch (IOException e)
            {
                e.printStackTrace();
                dest.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        // Non-null whenever the index named an asset, even if the copy failed.
        return photoUri;
    }

    /**
     * Generates a unique URI for a file in the specified directory.
     * Checks if the file exists and appends an increasing number
     * to the basename until the file name is unused.
     *
     * @param dir
     * The directory to check for
     *
     * @param basename
     * The basename of the file name, e.g. "file" will result in "file.png"
     * or "file1.png" for the URI.
     *
     * @param extension
     * The extension to use for the file, including the separating period.
     *
     * @return A URI to the unique file name appended to the directory specified.
     */
    private static String uniqueFileUri(String dir, String basename, String extension)
    {
        String fileName;

        fileName = basename + extension;
        File f = new File(dir, fileName);

        // Tries basename plus extension first, then numbered names. With photo.jpg and photo1.jpg
        // present, the loop stops at photo2.jpg.
        int number = 0;
        while (f.exists())
        {
            ++number;
            fileName = basename + number + extension;
            f = new File(dir, fileName);
        }

        fileName = "file://" + dir + File.separator + fileName;
        return fileName;
    }

    /**
     * Request code for the storage-permission prompt; onRequestPermissionsResult dispatches on the
     * same value, 2.
     */
    private int permissionRequestCode;

    /**
     * Sets the current photo as the user's wallpaper,
     * but checks for permission first.
     */
    private void setWallpaperWithPermission()
    {
        // Set before any request so the dialog listener below passes the matching code.
        permissionRequestCode = 2;

        // Writing the wallpaper copy into public Pictures needs WRITE_EXTERNAL_STORAGE. If it is
        // already granted, applyWallpaper runs immediately for the current page.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission and
                // attempt to set the wallpaper.

                // Display an AlertDialog asynchronously
                String message = getString(R.string.file_save_permission_request);
                // Only the positive button requests the permission. Any other button just closes
                // the dialog, so nothing further happens.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which)
                    {
                        switch (which)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery84383_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            default:
                                break;
                        }
                    }
                };

                // The same listener is attached for both buttons, and showing the dialog returns
                // at once; the wallpaper is set later from onRequestPermissionsResult.
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            }
            else
            {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        }
        else
        {
            // Permission has already been granted, so go ahead and set the wallpaper
            applyWallpaper(pager.getCurrentItem());
        }
    }

    private void setFragmentCaptions(int pageIndex, boolean showVisibility, boolean showAnimation)
    {
        // Rejects positions outside the adapter, which lets callers pass position + 1 on the last
        // page without checking first.
        if (pageIndex < 0 || pageIndex >= adapter.getCount())
        {
            return;
        }

        // Get and update the text view visibility on the fragment
        PhotoViewerFragment currentFragment = (PhotoViewerFragment)adapter.instantiateItem(pager, pageIndex);
        // The fragment comes from instantiateItem, which reuses the one already held for that
        // position when present and refreshes its weak reference; a null result is skipped.
        if (currentFragment != null)
        {
            currentFragment.setCaptionsVisible(showVisibility, showAnimation);
        }
    }

    /**
     * Helper method to copy an asset file to the destination file.
     *
     * @param in
     * The asset file descriptor
     *
     * @param dest
     * The destination endpoint file
     *
     * @throws IOException if reading the asset or writing the file fails
     */
    private static void copyAssetToFile(AssetFileDescriptor in, File dest) throws IOException
    {
        InputStream inBuffer = null;
        BufferedOutputStream outBuffer = null;
        try
        {
            // Copies in 8 KB chunks, writing only the bytes each read filled. A 20000-byte asset
            // goes out as 8192 + 8192 + 3616.
            byte[] buffer = new byte[8192];
            inBuffer = new BufferedInputStream(in.createInputStream());
            outBuffer = new BufferedOutputStream(new FileOutputStream(dest));

            while (true)
            {
                int read;
                read = inBuffer.read(buffer);
                // A -1 marks the end of the stream, so an empty asset produces an empty
                // destination file.
                if (read == -1)
                {
                    break;
                }
                outBuffer.write(buffer, 0, read);
            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Logged and rethrown so the caller's own catch still sees the failure.
            throw e;
        }
        finally
        {
            // Both streams are closed whether or not the copy succeeded. Closing the buffered
            // output also flushes its last pending bytes into the file.
            try
            {
                if (inBuffer != null)
                {
                    inBuffer.close();
                }
                if (outBuffer != null)
                {
                    outBuffer.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Custom broadcast receiver from when the wallpaper has been set by the user.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
        /**
         * Runs for every wallpaper change while registered. Only changes this activity started,
         * marked by wallpaperPending, get the success toast, and the flag is cleared so one
         * request yields one toast.
         */
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Prepares and returns a share intent if the functionality
     * is enabled.
     *
     * @param imageIndex
     * The index of the photo we want to share
     *
     * @return the intent or null
     */
    private Intent createShareIntent(int imageIndex)
    {
        // Stays null when sharing is off or the index has no asset, and only a non-null intent is
        // wrapped in a chooser.
        Intent shareIntent = null;

        if (shareEnabled)
        {
            if (shareEnabled)
            {
                shareIntent = new Intent(Intent.ACTION_SEND);
                // The MIME type is always image/jpeg, whatever the asset's extension.
                shareIntent.setType("image/jpeg");

                String assetName = getPhotoPath(imageIndex);
                if (!"".equals(assetName))
                {
                    // The stream URI points at the FileAssetProvider authority with the
                    // asset-relative path appended. No copy is written to storage for sharing.
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("content://landator.cabin.lake.house.provider.FileAssetProvider/" + assetName));
                }
                else
                {
                    shareIntent = null;
                }
            }
        }

        if (shareIntent != null)
        {
            String shareDialogTitle = getString(R.string.share_using);
            // createChooser makes the app picker appear every time, titled with share_using,
            // instead of going straight to a remembered default.
            shareIntent = Intent.createChooser(shareIntent, shareDialogTitle);
        }

        return shareIntent;
    }

    /**
     * Returns a URI for the photo specified.
     *
     * @param photoIndex
     * The index of the photo for which to retrieve a URI
     *
     * @return the photo URI, relative to the assets path, or an empty
     *         string if invalid
     */
    private String getPhotoPath(int photoIndex)
    {
        // Re-read on every call; its indexes match pager positions and the adapter's page count.
        String[] assetFiles = getResources().getStringArray(R.array.Gallery84383_photo_files);
        // Index 0 with an entry photo.jpg yields
        // Gallery84383/gallery_581627_182190_84383/photo.jpg. An out-of-range index gives an empty
        // string, which callers test before using the path.
        if (photoIndex >= 0 && photoIndex < assetFiles.length && !"".equals(assetFiles[photoIndex]))
        {
            return "Gallery84383/gallery_581627_182190_84383/" + assetFiles[photoIndex];
        }
        else
        {
            return "";
        }
    }

    /**
     * Applies the selected photo as the wallpaper.
     */
    private void applyWallpaper(int imageIndex)
    {
        Uri wallpaperUri = null;

        // Checked first so neither wallpaper path runs when wallpaper support is off for the
        // platform.
        if (!wallpaperEnabled)
        {
            return;
        }
        // Below Gingerbread, unless WallpaperHelper.isChooserPreferred() returns true, the asset stream
        // goes straight to WallpaperManager and nothing is copied to storage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserPreferred())
        {
            String assetName = getPhotoPath(imageIndex);
            if (!"".equals(assetName))
            {
                try (InputStream in = getResources().getAssets().open(assetName))
                {
                    // On old devices, just use WallpaperManager API
                    wallpaperPending = true;
                    // wallpaperPending was raised before this call so the change broadcast that
                    // follows triggers the success toast. An IOException lowers the flag again and
                    // shows the failure toast instead.
                    WallpaperManager.getInstance(this).setStream(in);
                }
                catch (IOException e)
                {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        else if (wallpaperEnabled)
        {
            String assetName = getPhotoPath(imageIndex);
            if (!"".equals(assetName))
            {
                Uri wallpaperSrc = saveImageToGallery(imageIndex, wallpaperEnabled);
                File f = new File(wallpaperSrc.getPath());

                String filePath = f.getAbsolutePath();

                // Looks for an existing MediaStore row whose DATA column equals the copied file's
                // absolute path.
                Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{filePath}, null);

                if (cur != null && cur.moveToFirst())
                {
                    int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));

                    wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            String.valueOf(id));
                }
                else if (f.exists())
                {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);

                    wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values);
                }

                if (cur != null)
                {
                    cur.close();
                }

                if (wallpaperUri != null)
                {
                    // ACTION_ATTACH_DATA with an image type lists apps that can use the image,
                    // such as wallpaper pickers; the type is also repeated in a mimeType extra.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(wallpaperUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    String title = getString(R.string.set_as_chooser_title);
                    Intent chooser = Intent.createChooser(intent, title);
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try
                    {
                        // An ActivityNotFoundException means no target accepted the intent.
                        // WallpaperHelper's fallback is tried first, then a direct
                        // WallpaperManager.setStream with the same pending-flag handling as the
                        // old-device path.
                        startActivity(chooser);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // No chooser target, fall back to another way of setting the wallpaper
                        if (WallpaperHelper.hasFallbackHandler())
                        {
                            WallpaperHelper.runFallbackHandler(this);
                        }
                        else
                        {
                            try
                            {
                                if (!"".equals(assetName))
                                {
                                    try (InputStream in = getResources().getAssets().open(assetName))
                                    {
                                        // Set the wallpaper directly with the WallpaperManager API
                                        wallpaperPending = true;
                                        WallpaperManager.getInstance(this).setStream(in);
                                    }
                                    catch (IOException ee)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (NullPointerException ee)
                            {
                                // Do nothing.
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected boolean isParentReachable()
    {
        return parentLookup.isParentReachable(this, "material");
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean retval = false;

        int position = this.pager.getCurrentItem();

        if (position != -1)
        {
            // Group ids match those added in onCreateContextMenu: 1 sets the wallpaper and 3
            // shares. Group 2 is consumed with no action, and other groups go to the superclass.
            switch (item.getGroupId())
            {
                case 1:

                    // Set as wallpaper context item
                    if (wallpaperEnabled)
                    {
                        setWallpaperWithPermission();
                    }
                    retval = true;
                    break;
                case 2:

                    // Do nothing
                    retval = true;
                    break;
                case 3:

                    // Share context item
                    if (shareEnabled)
                    {
                        Intent shareIntent = createShareIntent(position);
                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }
                    retval = true;
                    break;
                default:
                    retval = super.onContextItemSelected(item);
                    break;
            }
        }
        else
        {
            retval = super.onContextItemSelected(item);
        }

        return retval;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery84383_activity_title);

        // First restore state using saved instance state
        if (savedInstanceState != null)
        {
            // CaptionState is written in onSaveInstanceState; a bundle without that key falls back
            // to visible captions.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else
        {
            captionsVisible = captionsDefault;
        }

        // Fetched before the adapter is created so getItem has it to pass into each new fragment.
        bitmapCache = BitmapCache.getInstance(this);

        // Register the wallpaper set intent
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        // Paired with unregisterReceiver in onDestroy; the receiver only reacts while
        // wallpaperPending is set.
        this.registerReceiver(this.wallpaperReceiver, filter);

        adapter = new Gallery84383_Content.PhotoPagerAdapter(getSupportFragmentManager());
        pager = this.findViewById(R.id.pager);
        // 20 dp converted to pixels for the current density, e.g. 40 px at density 2.0, is used as
        // the gap between pages.
        int marginPixels = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                this.getResources().getDisplayMetrics());
        pager.setPageMargin(marginPixels);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        if (useIntentIndex)
        {
            int index = -1;

            // Intent index specification for opening a specific image
            Bundle extras = this.getIntent().getExtras();
            if (extras != null)
            {
                // index_position selects the starting photo. If it is absent or -1 the pager stays
                // on its first page; otherwise it jumps there without animation.
                index = extras.getInt("index_position", -1);
            }

            if (index != -1)
            {
                pager.setCurrentItem(index, false);
            }
        }


        // Load ads
        AdLoader.load(this,
                findViewById(R.id.contentAdLayout),
                AdConfig.CONTENT);
    }

    @Override
    public void
    onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled)
        {
            // Group ids 1 and 3 are what onContextItemSelected switches on; every item id is 0.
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
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null)
        {
            // Without default captions, the toggle item is removed entirely rather than disabled.
            if (!captionsDefault)
            {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Add the share action item
        if (shareEnabled)
        {
            // Added in code with R.id.share so onOptionsItemSelected handles it like the inflated
            // items, and pinned to the toolbar with the share icon.
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null)
            {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                // Finally, assign a custom icon resource before returning
                if (item != null)
                {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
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
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean retval = true;

        switch (item.getItemId())
        {
            // Shares the photo at the pager's current position through the chooser built by
            // createShareIntent.
            case R.id.share:

                retval = true;

                // Share intent action item
                Intent shareIntent = createShareIntent(this.pager.getCurrentItem());
                if (shareIntent != null)
                {
                    startActivity(shareIntent);
                }
                break;
            case R.id.captions:

                // Toggle fragment caption visibility
                retval = true;

                // Toggle caption state and update view for each visible item
                captionsVisible = !captionsVisible;

                // Get and update the text view visibility on the fragment
                int currentPage = this.pager.getCurrentItem();
                // The visible page animates its caption change; the other live pages below switch
                // without animation.
                setFragmentCaptions(currentPage, captionsVisible, true);

                // Update the other fragments that are still alive
                for (int i = 0; i < adapter.getCount(); i++)
                {
                    // Only fragments whose weak reference still resolves are updated. Pages
                    // released by the adapter have cleared references and are skipped, and new
                    // fragments get captionsVisible from getItem.
                    WeakReference<Fragment> weakRef = adapter.fragmentRefs.get(i);
                    PhotoViewerFragment frag = null;
                    if (weakRef != null)
                    {
                        frag = (PhotoViewerFragment)weakRef.get();
                    }

                    if (i != currentPage && frag != null)
                    {
                        // Update them without animation
                        frag.setCaptionsVisible(captionsVisible, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:

                // Set as wallpaper action item
                retval = true;
                // Goes through the permission check; the wallpaper may be set later from
                // onRequestPermissionsResult instead of here.
                setWallpaperWithPermission();
                break;
            default:
                retval = super.onOptionsItemSelected(item);
                break;
        }

        return retval;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            // Code 2 is the storage request from setWallpaperWithPermission. A cancelled request
            // arrives with empty arrays and leaves the wallpaper unchanged. The page used is
            // whichever is current when the result arrives.
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Permission granted for storage, so set the wallpaper
                    applyWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Restore the caption state from the saved bundle first
        if (savedInstanceState != null)
        {
            // Reads the same CaptionState key as onCreate, defaulting to visible, before the
            // superclass restores its state.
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
        if (outState != null)
        {
            // The key read back by onCreate and onRestoreInstanceState.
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
        // The layout must contain the pager and contentAdLayout ids that onCreate looks up and
        // casts.
        setContentView(R.layout.photo_main);
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {

    }

    /**
     * Applies the current caption state without animation to the page at position and to the one
     * after it. On the last page, position + 1 equals getCount(), and setFragmentCaptions returns
     * early.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        setFragmentCaptions(position, captionsVisible, false);
        setFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position)
    {
        // Clears the pager's page change listener, which only reports the first page shown, before
        // refreshing captions, without animation, for the given position.
        pager.pageChangeListener = null;
        setFragmentCaptions(position, captionsVisible, false);
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {

        /**
         * Maps each position to a weak fragment reference, so the map does not keep released
         * fragments alive. destroyItem clears entries but never removes them, so a looked-up
         * reference may return null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);

            WeakReference<Fragment> weakRef = fragmentRefs.get(position);
            if (weakRef != null)
            {
                weakRef.clear();
            }
        }

        @Override
        public final int getCount()
        {
            // Page count follows the photo files array, the same array getPhotoPath indexes.
            return getResources().getStringArray(R.array.Gallery84383_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position)
        {
            PhotoViewerFragment fragment = null;

            Resources resources = Gallery84383_Content.this.getResources();
            if (resources != null)
            {
                String[] fileNames = resources.getStringArray(R.array.Gallery84383_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery84383_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery84383_photo_captions);

                if (fileNames != null && photoTitles != null && photoCaptions != null)
                {
                    // Titles and captions are read at the same index, so those arrays must be at
                    // least as long as the files array. Each fragment starts with the current
                    // captionsVisible.
                    fragment = PhotoViewerFragment.newInstance("Gallery84383/gallery_581627_182190_84383/" + fileNames[position],
                            photoTitles[position], photoCaptions[position], captionsVisible, bitmapCache);
                }
            }

            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            // Runs for both new and reused fragments. Either way the reference for this position
            // is replaced, so caption toggling reaches the fragment actually shown.
            Object retval = super.instantiateItem(container, position);
            if (retval != null)
            {
                PhotoViewerFragment frag = (PhotoViewerFragment)retval;

                // Update the weak reference
                WeakReference<Fragment> weakRef = fragmentRefs.get(position);
                if (weakRef != null)
                {
                    weakRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }

            return retval;
        }
    }
}
