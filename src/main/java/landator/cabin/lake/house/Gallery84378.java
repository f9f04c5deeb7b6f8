/*
 * Shows a scrollable grid of bundled photo assets as square thumbnails and lets the user open,
 * share or set any photo as wallpaper. onCreate sizes the thumbnails from the display, builds the
 * grid and attaches IndexAdapter, whose holders open the detail screen on tap or offer a context
 * menu. The menu choice comes back through onContextItemSelected with the adapter position as the
 * item id. The wallpaper path may detour through a storage permission request, remembering the
 * position in pendingItemId. A receiver registered for wallpaper-change broadcasts reports success
 * only while wallpaperPending is set.
 */
package landator.cabin.lake.house;

import android.Manifest;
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

public class Gallery84378 extends AndromoActivity {
    IndexAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Resolved from ThemeHelper in onCreate only while still at -1, so a value already set is
     * kept.
     */
    int styleId = -1;
    private int lastIndex = -1;
    private boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Set just before a stream is handed to WallpaperManager and cleared on failure or once the
     * change broadcast arrives, so the success toast fires only for wallpapers set from here.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Both are zero until onCreate computes them from the display, and holders read thumbnailSize,
     * so the adapter must not create views before that.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Picks the layout manager in onCreate: 0 gives a single-column list, 1 a grid with spacing
     * decoration, and anything else falls back to the list.
     */
    private int layoutMode = 1;
    /**
     * Holds the request code used when the rationale dialog asks for permission; it is set to 2,
     * the same code handled in onRequestPermissionsResult.
     */
    int permissionRequestCode;
    //When the file permission request is done due to
    //a wallpaper request, this item id should keep
    //track of the requested position.
    private int pendingItemId;

    private static ParentLookup parentLookup = new ParentLookup();

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Binds the thumbnail names from the index array to grid cells, while full-size images for
     * sharing and wallpaper come from a separate array via getPhotoPath.
     */
    public final class IndexAdapter extends RecyclerView.Adapter {
        int photoArrayId = R.array.Gallery84378_photo_index_files;
        Resources resources = getResources();
        String[] photoNames = resources.getStringArray(photoArrayId);
        private BitmapCache imageLoader = null;
        private Context context;
        private final LayoutInflater inflater;

        public IndexAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageLoader = BitmapCache.getInstance(context);
        }

        @Override
        public int getItemCount() {
            // One grid cell per entry in the index array, including any empty entries.
            return photoNames.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
            if (thumbHolder == null || thumbHolder.thumbnail == null) {
                return;
            }
            // Built with the same folder prefix as getPhotoPath, but from the thumbnail array, so
            // the shown cell and the exported photo can differ in file while sharing a position.
            String assetLocation = "Gallery84378/gallery_581627_182190_84378/" + photoNames[position];
            BitmapLoadTask loadTask = new BitmapLoadTask(thumbHolder.thumbnail, assetLocation);
            // The view is tagged with the asset it should show, and the tag is left holding that
            // path when no drawable comes back at once.
            thumbHolder.thumbnail.setTag(assetLocation);
            BitmapDrawable cachedDrawable = imageLoader.loadBitmap(assetLocation, loadTask);
            // A non-null result is shown immediately and the tag cleared, since no load is left to
            // finish for this view.
            if (cachedDrawable != null) {
                thumbHolder.thumbnail.setImageDrawable(cachedDrawable);
                thumbHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view);
        }

        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when it would have at least one entry.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square cell of the size computed in onCreate, which makes
                    // columnCount cells fill the screen width.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public void onClick(View v) {
                // A position of -1 (holder not bound) is still passed on as the extra.
                int position = getAdapterPosition();
                try {
                    // The detail screen is looked up by name, and a missing class leaves the tap
                    // without effect.
                    Class cls = Class.forName("landator.cabin.lake.house.Gallery84378_Content");
                    Intent intent = new Intent(Gallery84378.this, cls);
                    // CLEAR_TOP reuses an existing detail screen in the back stack instead of
                    // stacking another one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    ActivityLauncher.launch(Gallery84378.this, intent);
                } catch (ClassNotFoundException e) {
                    //Activity not found
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group 1 means wallpaper and group 3 means share, and the item id carries the
                    // adapter position so onContextItemSelected knows which photo was pressed.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }


    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        int position = item.getItemId();
        // An id of -1 comes from an unbound holder, so no photo is known and the item goes to the
        // superclass.
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    permissionRequestCode = 2;
                    // Saved before any permission request because the grant arrives later in
                    // onRequestPermissionsResult, which has no other way to know the chosen photo.
                    pendingItemId = position;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // When the user has denied before, a dialog explains the need first and
                        // only its OK button starts the request, while Cancel does nothing.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery84378.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                    }
                                }
                            };

                            AlertDialog dialog = new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener).create();
                            dialog.show();
                        } else {
                            // Uses the literal 2, which matches permissionRequestCode and the case
                            // handled in onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        applyWallpaper(pendingItemId);
                    }
                }
                result = true;
                break;
            // Group 2 is consumed without any action.
            case 2:
                result = true;
                break;
            case 3:
                Intent intent = null;
                if (shareEnabled) {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");
                    String imagePath = getPhotoPath(position);
                    // An empty path means the photo array has no file at this position, so no
                    // share sheet is shown.
                    if (!"".equals(imagePath)) {
                        // The stream URI is the content provider authority followed by the asset
                        // path, e.g. the prefix plus the file name at this position.
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://landator.cabin.lake.house.provider.FileAssetProvider/" + imagePath));
                        intent = Intent.createChooser(intent, getString(R.string.share_using));
                    } else {
                        intent = null;
                    }
                }
                if (intent != null) {
                    startActivity(intent);
                }
                result = true;
                break;
            default:
                result = super.onContextItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Proceeds only on an explicit grant of the single permission requested, and a
                // denial or cancelled request (empty results) does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Copies the full-size asset at position into the public Pictures folder under the app's own
     * subfolder and returns its file URI, or null when the position has no photo.
     */
    private Uri exportPhoto(int position, boolean wallpaper) {
        File finalExported = null;
        Uri exportedUri;
        String assetPath = getPhotoPath(position);
        if (!"".equals(assetPath)) {
            Uri fileUri = Uri.parse(assetPath);
            if (fileUri != null) {
                String filename = fileUri.getLastPathSegment();
                String extension = filename.substring(filename.lastIndexOf("."));
                // For wallpaper the base name becomes "wallpaper" while the original extension is
                // kept, e.g. an asset ending in "beach.png" is saved as "wallpaper.png", or
                // "wallpaper1.png" if that already exists.
                if (wallpaper) {
                    if (filename != null && !"".equals(filename)) {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }
                File exportDirectory;
                // From Froyo on, the platform Pictures directory is used, and older releases build
                // the same path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    exportDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cabin & Lake House");
                } else {
                    exportDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cabin & Lake House");
                }

                if (!exportDirectory.exists()) {
                    exportDirectory.mkdirs();
                }
                String exportPath = exportDirectory.getAbsolutePath();
                exportedUri = null;
                if (exportPath != null) {
                    // Never overwrites: uniqueFileUri appends a counter until the name is free.
                    exportPath = uniqueFileUri(exportPath, filename, extension);
                }
                if (exportPath != null) {
                    exportedUri = Uri.parse(exportPath);
                    if (exportedUri != null) {
                        finalExported = new File(exportedUri.getPath());
                    }
                }
                if (finalExported != null) {
                    try {
                        // The asset is opened through a file descriptor and streamed into the
                        // chosen file.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                        copyAsset(afd, finalExported);
                        // The media scanner broadcast asks the system to index the new file so
                        // galleries and the MediaStore lookup in applyWallpaper can find it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedUri);
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is deleted so a broken file is not left behind, and the
                        // URI is still returned.
                        finalExported.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return exportedUri;
            }
        }
        return null;
    }

    /**
     * Maps a position to the full-size asset path, or "" when that array entry is empty, and
     * position must lie within the array.
     */
    private String getPhotoPath(int position) {
        String imagePath = "";
        final String FILE_PREFIX = "Gallery84378/gallery_581627_182190_84378/";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery84378_photo_files);
        if (!"".equals(photoFiles[position])) {
            imagePath = FILE_PREFIX + photoFiles[position];
        }
        return imagePath;
    }

    /**
     * Sets the wallpaper either directly from the asset stream or by exporting the photo and
     * offering the system's set-as chooser.
     */
    private void applyWallpaper(int position) {
        if (wallpaperEnabled) {
            // The direct path applies only before Gingerbread and only when WallpaperHelper does
            // not prefer the chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && (!WallpaperHelper.isChooserPreferred())) {
                String imagePath = getPhotoPath(position);
                if (!"".equals(imagePath)) {
                    try (InputStream is = getResources().getAssets().open(imagePath)) {
                        // Marked pending before setStream so the wallpaper-change broadcast it
                        // triggers is reported as a success.
                        wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(is);
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (wallpaperEnabled) {
                    String imagePath = getPhotoPath(position);
                    if (!"".equals(imagePath)) {
                        // The file is written to shared storage because other apps cannot read
                        // this app's assets.
                        Uri exportUri = exportPhoto(position, wallpaperEnabled);
                        Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        File fileToProcess = new File(exportUri.getPath());
                        String absolutePath = fileToProcess.getAbsolutePath();
                        ContentResolver cr = getContentResolver();
                        // Looks for an existing MediaStore row whose data path equals the exported
                        // file, so a repeated export reuses its content URI.
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{absolutePath}, null);
                        Uri fileUri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (fileToProcess.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, absolutePath);
                            fileUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed whether or not a row was found.
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (fileUri != null) {
                            setWallpaperIntent.setDataAndType(fileUri, "image/*");
                            setWallpaperIntent.putExtra("mimeType", "image/*");
                            String chooserMessage = getString(R.string.set_as_chooser_title);
                            Intent chooserIntent = Intent.createChooser(setWallpaperIntent, chooserMessage);
                            // NEW_TASK lets the chooser and the picked app run in their own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // With no app able to handle the attach request, a registered
                                // fallback handler runs if there is one, and otherwise the asset
                                // is streamed to WallpaperManager as on old releases.
                                if (WallpaperHelper.hasFallbackHandler()) {
                                    WallpaperHelper.runFallbackHandler(this);
                                } else {

                                    try {
                                        if (!"".equals(imagePath)) {
                                            try (InputStream is = getResources().getAssets().open(imagePath)) {
                                                wallpaperPending = true;
                                                WallpaperManager.getInstance(this).setStream(is);
                                            } catch (IOException ioE) {
                                                wallpaperPending = false;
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
            }
        }
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean isParentReachable() {
        // Answers from the static lookup shared by every instance of this screen.
        return parentLookup.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (styleId == -1) {
            styleId = ThemeHelper.getThemeId(this);
        }
        setToolbarTitle(R.string.Gallery84378_activity_title);
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter screen side, then fits whole columns to the
            // width: for 1000x1800, 333 gives 3 columns, but 1000/333.0 is about 3.003, so a
            // fourth column is added and cells become 1000/4 = 250.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            double displayWidth = display.getWidth();
            // Adds a column whenever the width leaves any remainder, so cells shrink rather than
            // leave a gap, e.g. 1920x1080 gives 5 columns from 360, bumped to 6 cells of 320.
            if (columnCount < (displayWidth / thumbnailSize)) {
                columnCount += 1;
            }
            thumbnailSize = display.getWidth() / columnCount;

            // Fixed size is allowed because every cell has the same computed dimensions.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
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

            // Created only after thumbnailSize is final, since holders size their images from it.
            adapter = new IndexAdapter(this);

            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new SpacingDecoration(this));
            }
            recyclerView.setAdapter(adapter);
        }
        AdLoader.load(this, findViewById(R.id.contentAdLayout));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering is required because the receiver was registered on this activity in
        // onCreate.
        unregisterReceiver(wallpaperReceiver);

    }

    @Override
    protected void onPause() {

        super.onPause();


    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            // Broadcasts caused by other apps find the flag false and are ignored.
            if (wallpaperPending) {
                Toast.makeText(context, getString(R.string.wallpaper_set_successfully), Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private static String uniqueFileUri(final String baseDir, String basename, String extension) {
        String fileName = basename + extension;
        File result = new File(baseDir, fileName);
        int i = 0;
        while (result.exists()) {
            i++;
            fileName = basename + i + extension;
            result = new File(baseDir, fileName);
        }
        return "file://" + baseDir + File.separator + fileName;
    }

    private static void copyAsset(final AssetFileDescriptor assetFd, final File output)
            throws IOException {
        InputStream is = null;
        BufferedOutputStream os = null;
        try {
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            final byte buffer[] = new byte[8192];
            int read;
            is = new BufferedInputStream(assetFd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(output));
            while (-1 != (read = is.read(buffer))) {
                os.write(buffer, 0, read);
            }
        } catch (final IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            // Both streams are closed even after a failed copy, and a close error is thrown in
            // place of any earlier one.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (final IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }


}
