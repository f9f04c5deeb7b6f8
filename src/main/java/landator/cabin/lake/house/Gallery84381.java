/*
 * Shows a grid of bundled photo assets and lets the user open one, set it as wallpaper or share
 * it. onCreate sizes square thumbnails from the display and fills a RecyclerView through
 * PhotoAdapter. Its view holders open the detail screen on tap and add wallpaper and share
 * context-menu entries whose item id is the adapter position. onContextItemSelected sends
 * wallpaper requests through a storage-permission check, which may resume in
 * onRequestPermissionsResult through pendingItemId, to setWallpaper. setWallpaper copies the asset
 * into public Pictures and offers a "set as" chooser, or writes the wallpaper directly. The
 * wallpaperPending flag links the direct path to WallpaperReceiver, which is registered in
 * onCreate and unregistered in onDestroy.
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
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery84381 extends AndromoActivity {
    /**
     * One static lookup object is shared by every instance and queried by isParentReachable.
     */
    private static AndromoActivity.ParentLookup parentLookup = new AndromoActivity.ParentLookup();
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 marks the theme as not yet resolved; onCreate fills it in from ThemeHelper.
     */
    int styleId = -1;
    /**
     * Request code that the rationale dialog passes to requestPermissions; it is set to 2 so the
     * result lands in case 2 of onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Adapter position of the photo waiting for the storage permission, read again after the
     * grant.
     */
    private int pendingItemId;
    private int pendingIndex = -1;
    private boolean wallpaperAllowed;
    private boolean shareAllowed;
    /**
     * True only while a direct WallpaperManager write is in progress, so the receiver shows its
     * success toast only for wallpapers set here.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * thumbnailSize and columnCount stay 0 until onCreate measures the display; view holders read
     * thumbnailSize for their square size.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing; 0 or any other value selects a single-column list.
     */
    private int layoutType = 1;

    public Gallery84381() {
        // Wallpaper actions are enabled unless WallpaperSupport reports them disabled. Share is
        // always enabled.
        this.wallpaperAllowed = !WallpaperSupport.isWallpaperDisabled();
        this.shareAllowed = true;
    }

    private Uri exportPhotoUri(int index, boolean forWallpaper) {
        Uri pubUri = null;
        String assetPath = this.getAssetPath(index);
        if (!"".equals(assetPath)) {
            Uri uri = Uri.parse(assetPath);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                String suffix = fileName.substring(fileName.lastIndexOf("."));
                String baseName;
                if (forWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        baseName = "wallpaper";
                        suffix = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                        baseName = "wallpaper";
                        suffix = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    baseName = "image";
                    suffix = ".jpg";
                } else {
                    baseName = fileName;
                }

                File file = null;
                File dir;
                // Before Froyo there is no public-directory API, so the Pictures path is built
                // from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cabin & Lake House");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cabin & Lake House");
                }

                // Creates the whole folder chain on the first export.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                String filePath = dir.getAbsolutePath();
                String publicFileUri = null;
                if (filePath != null) {
                    // A unique name keeps earlier exports from being overwritten.
                    publicFileUri = uniqueFileUri(filePath, baseName, suffix);
                }

                if (publicFileUri != null) {
                    pubUri = Uri.parse(publicFileUri);
                    if (pubUri != null) {
                        file = new File(pubUri.getPath());
                    }
                }

                if (file != null) {
                    try {
                        // openFd is used instead of open so copyAssetToFile can stream from the
                        // asset's file descriptor.
                        AssetFileDescriptor afd = this.getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(afd, file);
                        // Asks the media scanner to index the new file so gallery apps and
                        // MediaStore can see it.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", pubUri));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // Removes the partly written file after a failed copy.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return pubUri;
    }

    /**
     * Maps an adapter position to the full asset path under this gallery's asset folder. An empty
     * entry in the photo-files array yields "", which every caller treats as "no photo here".
     */
    private String getAssetPath(int itemId) {
        String assetPath = "";
        String[] assetPaths = this.getResources().getStringArray(R.array.Gallery84381_photo_files);
        if (!"".equals(assetPaths[itemId])) {
            assetPath = "Gallery84381/" + "gallery_581627_182190_84381" + "/" + assetPaths[itemId];
        }

        return assetPath;
    }

    private static String uniqueFileUri(String directory, String prefix, String suffix) {
        String dstFileName = prefix + suffix;
        File dstFile = new File(directory, dstFileName);

        for(int counter = 0; dstFile.exists(); dstFile = new File(directory, dstFileName)) {
            ++counter;
            dstFileName = prefix + counter + suffix;
        }

        return "file://" + directory + File.separator + dstFileName;
    }

    /**
     * Streams the asset through an 8 KB buffer. Both streams are set to null after a normal close
     * so the finally block does not close them twice. Any IOException is logged and rethrown to
     * the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            int count;
            while((count = in.read(buf)) != -1) {
                out.write(buf, 0, count);
            }

            in.close();
            out.close();
            in = null;
            out = null;
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException ex2) {
                ex2.printStackTrace();
                throw ex2;
            }

        }
    }

    /**
     * Picks one of two routes. On Gingerbread and later, or when WallpaperHelper prefers a
     * chooser, it exports the photo and offers it through a "set as" chooser. On older releases it
     * writes the asset straight to WallpaperManager. Nothing happens when wallpaper actions are
     * disabled or the position has no asset.
     */
    private void setWallpaper(int itemId) {
        Uri uri = null;
        if (this.wallpaperAllowed) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserPreferred()) {
                if (this.wallpaperAllowed) {
                    String assetPath = this.getAssetPath(itemId);
                    if (!"".equals(assetPath)) {
                        Uri exportUri = this.exportPhotoUri(itemId, this.wallpaperAllowed);
                        File imageFile = new File(exportUri.getPath());
                        String imagePath = imageFile.getAbsolutePath();
                        ContentResolver cr = this.getContentResolver();
                        // Looks up the MediaStore row by the file's absolute path. An image the
                        // scanner has already indexed is reused rather than inserted twice.
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{imagePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex("_id"));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put("_data", imagePath);
                            uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (uri != null) {
                            // ATTACH_DATA with an image type lets installed apps offer their "set
                            // as" handling for the content Uri.
                            Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start as its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                this.startActivity(chooser);
                            } catch (ActivityNotFoundException ex) {
                                // When no app handles the chooser, a registered fallback handler
                                // takes priority over writing the wallpaper directly.
                                if (WallpaperHelper.hasFallbackHandler()) {
                                    WallpaperHelper.runFallbackHandler(this);
                                } else {
                                    try {
                                        if (!"".equals(assetPath)) {
                                            try (InputStream in = this.getResources().getAssets().open(assetPath)) {
                                                // The flag is raised before setStream so the
                                                // WALLPAPER_CHANGED broadcast finds it set. It is
                                                // cleared if reading the asset fails.
                                                this.wallpaperPending = true;
                                                WallpaperManager.getInstance(this).setStream(in);
                                            } catch (IOException e) {
                                                this.wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ignored) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Direct route for older releases, with the same pending-flag handling as the
                // fallback above.
                String assetPath = this.getAssetPath(itemId);
                if (!"".equals(assetPath)) {
                    try (InputStream in = this.getResources().getAssets().open(assetPath)) {
                        this.wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(in);
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

    }

    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * The parent activity names come from a string-array resource rather than from code.
     */
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        // Parent reachability is decided by the shared lookup for the "material" style.
        return parentLookup.isParentReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. The item
     * id carries the adapter position. An id of -1, RecyclerView's NO_POSITION, is passed to the
     * base class, as are unknown groups.
     */
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();
        if (itemId != -1) {
            switch(item.getGroupId()) {
            case 1:
                if (this.wallpaperAllowed) {
                    // The code and position are saved first, because the dialog callback and
                    // onRequestPermissionsResult run later and read them from fields.
                    this.permissionRequestCode = 2;
                    this.pendingItemId = itemId;
                    // A result other than PERMISSION_GRANTED means write access is not granted
                    // yet. The export needs it to write into public Pictures.
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        // The rationale dialog is shown only when the system says the user should
                        // see an explanation. Otherwise permission is requested at once with code
                        // 2.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            String message = this.getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch(which) {
                                    // Only the positive button leads to the permission
                                    // request. Any other choice drops the action.
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery84381.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery84381.this.permissionRequestCode);
                                    default:
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                        }
                    } else {
                        // Permission is already held, so the wallpaper is set without a round
                        // trip.
                        this.setWallpaper(this.pendingItemId);
                    }
                }
                break;
            case 2:
                // Group 2 is never added to the menu, so it is consumed without action.
                break;
            case 3:
                if (this.shareAllowed) {
                    Intent intent = null;
                    if (this.shareAllowed) {
                        intent = new Intent("android.intent.action.SEND");
                        intent.setType("image/jpeg");
                        String assetPath = this.getAssetPath(itemId);
                        if (!"".equals(assetPath)) {
                            // The image is shared through a content Uri on the app's asset
                            // provider authority followed by the asset path, so no copy to storage
                            // is needed. The MIME type is declared as JPEG.
                            intent.putExtra("android.intent.extra.STREAM", Uri.parse("content://landator.cabin.lake.house.provider.FileAssetProvider/" + assetPath));
                            intent = Intent.createChooser(intent, this.getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    }

                    if (intent != null) {
                        this.startActivity(intent);
                    }
                }
                break;
            default:
                handled = super.onContextItemSelected(item);
            }
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    /**
     * Registers the wallpaper receiver first so it is in place before any wallpaper action, then
     * builds the photo list.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter wallpaperFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        this.registerReceiver(this.wallpaperReceiver, wallpaperFilter);
        if (this.styleId == -1) {
            this.styleId = ThemeHelper.getThemeId(this);
        }

        this.setToolbarTitle(R.string.Gallery84381_activity_title);
        this.recyclerView = this.findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            Display display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The first guess fits at least three thumbnails across the shorter display side.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // The column count is rounded up, and the size is then recomputed so the columns fill
            // the width exactly. For example, 1000x1700 gives min(333, 566) = 333, then 1000/333 =
            // 3. Since 3 < 3.003 the count becomes 4, and the size becomes 1000/4 = 250. For
            // 1080x1920 it stays 3 columns of 360.
            this.columnCount = display.getWidth() / this.thumbnailSize;
            if ((double)this.columnCount < (double)display.getWidth() / (double)this.thumbnailSize) {
                ++this.columnCount;
            }

            this.thumbnailSize = display.getWidth() / this.columnCount;
            // Every cell has the same fixed size, so RecyclerView can skip remeasuring itself when
            // items change.
            this.recyclerView.setHasFixedSize(true);
            switch(this.layoutType) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
            }

            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new PhotoAdapter(this);
            if (this.layoutType == 1) {
                // Spacing is added only in grid mode.
                this.recyclerView.addItemDecoration(new SpacingDecoration(this));
            }

            this.recyclerView.setAdapter(this.adapter);
        }

        // Ads load into the content ad container whether or not the list exists.
        AdLoader.load(this, this.findViewById(R.id.contentAdLayout));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Only code 2, the wallpaper permission request, is handled here. Other codes go to the base
     * activity.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 2:
                // The wallpaper is set only when the single requested permission was granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setWallpaper(this.pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Supplies the layout that holds the recycler and the ad container.
     */
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Lists thumbnails from the photo-index array. Positions in it line up with the full-size
     * photo-files array that getAssetPath reads, so a position means the same photo in both.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private Context context;
        private final LayoutInflater inflater;
        private BitmapCache imageCache = null;
        int indexArrayId;
        Resources resources;
        String[] photoFiles;

        public PhotoAdapter(Context context) {
            this.indexArrayId = R.array.Gallery84381_photo_index_files;
            this.resources = Gallery84381.this.getResources();
            this.photoFiles = resources.getStringArray(this.indexArrayId);
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // Bitmaps come from a cache instance obtained from BitmapCache rather than one made
            // for this adapter.
            this.imageCache = BitmapCache.getInstance(context);
        }

        public final int getItemCount() {
            return this.photoFiles.length;
        }

        /**
         * Tags the view with the asset path before asking the cache. On a cache hit the drawable
         * is set at once and the tag is cleared. On a miss the tag and the prepared task stay with
         * the view.
         */
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoAdapter.PhotoViewHolder viewHolder = (PhotoAdapter.PhotoViewHolder)holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                String photoFile = "Gallery84381/" + "gallery_581627_182190_84381" + "/" + this.photoFiles[position];
                BitmapLoadTask task = new BitmapLoadTask(viewHolder.thumbnail, photoFile);
                viewHolder.thumbnail.setTag(photoFile);
                BitmapDrawable cachedBitmap = this.imageCache.loadBitmap(photoFile, task);
                if (cachedBitmap != null) {
                    viewHolder.thumbnail.setImageDrawable(cachedBitmap);
                    viewHolder.thumbnail.setTag(null);
                }
            }

        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds item views to the parent itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoAdapter.PhotoViewHolder(view);
        }

        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail;

            /**
             * The context menu is attached only when at least one of wallpaper or share is
             * enabled. The thumbnail is sized to the square computed in onCreate.
             */
            public PhotoViewHolder(View view) {
                super(view);
                this.thumbnail = null;
                view.setOnClickListener(this);
                if (Gallery84381.this.wallpaperAllowed || Gallery84381.this.shareAllowed) {
                    view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(Gallery84381.this.thumbnailSize, Gallery84381.this.thumbnailSize);
                    this.thumbnail.setLayoutParams(layoutParams);
                }

            }

            /**
             * The detail activity is resolved by name at run time and receives the tapped position
             * as "index_position". CLEAR_TOP reuses an existing instance of it. If the class
             * cannot be found, the tap does nothing.
             */
            public final void onClick(View view) {
                int position = this.getAdapterPosition();

                try {
                    Class<?> clazz = Class.forName("landator.cabin.lake.house.Gallery84381_Content");
                    Intent intent = new Intent(Gallery84381.this, clazz);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    ActivityLauncher.launch(Gallery84381.this, intent);
                } catch (ClassNotFoundException ignored) {
                }

            }

            /**
             * Each entry gets the adapter position as its item id and a group id that
             * onContextItemSelected switches on: 1 for wallpaper, 3 for share.
             */
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery84381.this.wallpaperAllowed) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (Gallery84381.this.shareAllowed) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }

            }
        }
    }

    /**
     * Reacts to WALLPAPER_CHANGED. It shows the success toast only while wallpaperPending is set,
     * then clears the flag, so wallpaper changes made elsewhere pass silently.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (Gallery84381.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery84381.this.wallpaperPending = false;
            }

        }
    }
}
