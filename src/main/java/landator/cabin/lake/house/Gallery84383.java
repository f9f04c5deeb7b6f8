/*
 * Shows a grid of photo thumbnails bundled as app assets, lets the user open a photo, set it as
 * wallpaper or share it. onCreate sizes square thumbnails from the display and attaches
 * GalleryAdapter, whose ThumbnailHolder launches the detail activity on tap and builds a context
 * menu whose item id is the adapter position and whose group id picks the action.
 * onContextItemSelected checks storage permission, keeping the position in pendingItemId so
 * onRequestPermissionsResult can resume setAsWallpaper after the asynchronous prompt.
 * setAsWallpaper copies the asset into a public Pictures folder and offers it through a chooser,
 * or streams it straight to WallpaperManager. The wallpaperPending flag is shared with
 * WallpaperReceiver, which is registered in onCreate and unregistered in onDestroy.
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
import android.provider.BaseColumns;
import android.provider.MediaStore.Images.Media;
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
import java.io.OutputStream;

public class Gallery84383 extends AndromoActivity
{
   /**
    * Static, so one lookup object serves every instance; isParentReachable delegates to it with
    * the "material" key.
    */
   private static ParentLookup parentLookup = new ParentLookup();
   GalleryAdapter adapter;
   /**
    * Set to 2 before a permission prompt and passed to requestPermissions from the rationale
    * dialog, so the result arrives in case 2 of onRequestPermissionsResult.
    */
   int pendingRequestCode;
   int themeId = -1;
   /**
    * Position chosen from the context menu, held across the asynchronous permission request so the
    * grant callback knows which photo to use.
    */
   private int pendingItemId;
   private int recentIndex = -1;
   /**
    * Computed once per instance; gates the wallpaper menu entry, its handler and setAsWallpaper
    * itself.
    */
   private boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();
   private boolean shareEnabled = true;
   /**
    * True only between a direct WallpaperManager.setStream call and the next wallpaper-changed
    * broadcast; the chooser path never sets it.
    */
   private boolean wallpaperPending = false;
   private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
   /**
    * Both stay 0 until onCreate computes them; ThumbnailHolder reads thumbnailSize, and holders
    * are only created after onCreate has set the adapter.
    */
   private int thumbnailSize = 0;
   private int columnCount = 0;
   /**
    * 1 selects a grid, 0 a list; any other value falls back to a list in onCreate.
    */
   private int layoutType = 1;
   protected RecyclerView recycler;
   protected RecyclerView.LayoutManager layoutManager;

   private Uri saveAssetToGallery(int position, boolean isWallpaper)
   {
      Uri uri = null;
      String fileUrl = getAssetPath(position);

      if (!"".equals(fileUrl))
      {
         uri = Uri.parse(fileUrl);

         if (uri != null)
         {
            String fileName = uri.getLastPathSegment();
            // The extension keeps its dot, e.g. a last segment of "cabin.jpg" gives ".jpg".
            String extension = fileName.substring(fileName.lastIndexOf("."));

            if (isWallpaper)
            {
               // Wallpaper copies share the base name, so uniqueFileUri produces wallpaper.jpg,
               // then wallpaper1.jpg, wallpaper2.jpg on later saves.
               fileName = "wallpaper";

               if (uri.getLastPathSegment() != null && !"".equals(uri.getLastPathSegment()))
               {
                  extension = uri.getLastPathSegment()
                        .substring(uri.getLastPathSegment().lastIndexOf("."));
               }
               else
               {
                  extension = ".jpg";
               }
            }
            else
            {
               if (uri.getLastPathSegment() != null && !"".equals(uri.getLastPathSegment()))
               {
                  fileName = uri.getLastPathSegment();
               }
               else
               {
                  fileName = "image";
                  extension = ".jpg";
               }
            }

            File imagesDir;

            // getExternalStoragePublicDirectory exists only from API 8, so older builds compose
            // the Pictures path by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
               imagesDir = new File(
                  android.os.Environment
                     .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES),
                  File.separator + "Cabin & Lake House");
            }
            else
            {
               imagesDir = new File(android.os.Environment.getExternalStorageDirectory()
                                       + File.separator + "Pictures" + File.separator
                                       + "Cabin & Lake House");
            }

            // The folder tree is created on first save so the FileOutputStream in copyAsset has a
            // parent directory.
            if (!imagesDir.exists())
            {
               imagesDir.mkdirs();
            }

            String destination = imagesDir.getAbsolutePath();
            File copyFile = null;
            Uri destinationUri = null;

            if (destination != null)
            {
               destination = uniqueFileUri(destination, fileName, extension);
            }

            if (destination != null)
            {
               destinationUri = Uri.parse(destination);

               if (destinationUri != null)
               {
                  copyFile = new File(destinationUri.getPath());
               }
            }

            if (copyFile != null)
            {
               try
               {
                  // openFd throws an IOException for a compressed asset, which lands in the catch
                  // below and removes the target file.
                  AssetFileDescriptor fd = getResources().getAssets().openFd(fileUrl);
                  copyAsset(fd, copyFile);
                  // The scan request lets the copy show up in MediaStore, which setAsWallpaper
                  // queries by file path right after this returns.
                  sendBroadcast(
                     new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
               }
               catch (IOException e)
               {
                  e.printStackTrace();
                  copyFile.delete();
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
               }
            }

            return destinationUri;
         }
      }

      return null;
   }

   /**
    * Maps an adapter position to an asset path under the gallery folder using the photo_files
    * array, or returns "" for a blank entry, which every caller tests before use. The position
    * must be within that array; thumbnails are read from the photo_index_files array at the same
    * position.
    */
   private String getAssetPath(int position)
   {
      String result = "";
      String[] photoFiles =
         getResources().getStringArray(R.array.Gallery84383_photo_files);

      if (!"".equals(photoFiles[position]))
      {
         result = "Gallery84383/gallery_581627_182190_84383/" + photoFiles[position];
      }

      return result;
   }

   private static String uniqueFileUri(String directory, String fileName, String extension)
   {
      String newFileName = fileName + extension;
      File file = new File(directory, newFileName);
      int count = 0;

      while (file.exists())
      {
         count++;
         newFileName = fileName + count + extension;
         file = new File(directory, newFileName);
      }

      return "file://" + directory + File.separator + newFileName;
   }

   /**
    * Streams the asset into copyFile in 8 KB chunks, closing both streams in finally; exceptions
    * are rethrown so saveAssetToGallery can delete the file and report failure.
    */
   private static void copyAsset(AssetFileDescriptor fd, File copyFile) throws IOException
   {
      InputStream is = null;
      OutputStream os = null;

      try
      {
         byte[] buffer = new byte[8192];
         is = new BufferedInputStream(fd.createInputStream());
         os = new BufferedOutputStream(new FileOutputStream(copyFile));
         int read = -1;

         // read returns -1 at end of stream; only the bytes actually read are written, so the last
         // short chunk is not padded.
         while ((read = is.read(buffer)) != -1)
         {
            os.write(buffer, 0, read);
         }
      }
      catch (IOException e)
      {
         e.printStackTrace();
         throw e;
      }
      finally
      {
         try
         {
            if (is != null)
            {
               is.close();
            }

            if (os != null)
            {
               os.close();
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
    * Does nothing while wallpaper is disabled. On API 9+ or when the helper prefers a chooser, it
    * copies the asset, resolves a MediaStore content URI and offers an ACTION_ATTACH_DATA chooser;
    * otherwise it streams the asset directly into WallpaperManager.
    */
   private void setAsWallpaper(int position)
   {
      String fileUrl;

      if (!wallpaperEnabled)
      {
         return;
      }

      if (((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.isChooserPreferred())
          && wallpaperEnabled)
      {
         fileUrl = getAssetPath(position);

         if (!"".equals(fileUrl))
         {
            Uri wallpaperCopy = saveAssetToGallery(position, wallpaperEnabled);
            File wallpaperFile = new File(wallpaperCopy.getPath());
            Uri wallpaperFileUri = null;
            String wallpaperFilePath = wallpaperFile.getAbsolutePath();
            ContentResolver contentResolver = getContentResolver();
            // Looks up the MediaStore row whose DATA column equals the copied file's absolute
            // path, to obtain a content URI other apps can read.
            Cursor cursor = contentResolver.query(Media.EXTERNAL_CONTENT_URI,
               new String[] { BaseColumns._ID }, Media.DATA + "=? ", new String[] { wallpaperFilePath }, null);

            if ((cursor != null) && cursor.moveToFirst())
            {
               int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
               // A row id of 42, for example, yields the images content URI with "/42" appended.
               wallpaperFileUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
            else if (wallpaperFile.exists())
            {
               // When the scanner has not indexed the new file yet, a row is inserted pointing at
               // it so a content URI is still available.
               ContentValues imageValues = new ContentValues();
               imageValues.put(Media.DATA, wallpaperFilePath);
               wallpaperFileUri =
                  contentResolver.insert(Media.EXTERNAL_CONTENT_URI, imageValues);
            }

            if (cursor != null)
            {
               cursor.close();
            }

            if (wallpaperFileUri != null)
            {
               // ACTION_ATTACH_DATA lets the user pick any app that can use the image; the
               // "mimeType" extra repeats the type for receivers that read it from extras.
               Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
               setAsIntent.setDataAndType(wallpaperFileUri, "image/*");
               setAsIntent.putExtra("mimeType", "image/*");
               Intent chooser = Intent.createChooser(setAsIntent,
                  getString(R.string.set_as_chooser_title));
               // Without NEW_TASK the chooser would run in this task; the flag starts it in its
               // own.
               chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

               try
               {
                  startActivity(chooser);
               }
               catch (ActivityNotFoundException e)
               {
                  // Reached when no activity can handle the chooser; a helper fallback is used if
                  // available, otherwise the asset is set directly.
                  if (WallpaperHelper.hasFallbackHandler())
                  {
                     WallpaperHelper.runFallbackHandler(this);
                  }
                  else
                  {
                     try
                     {
                        if (!"".equals(fileUrl))
                        {
                           try (InputStream is = getResources().getAssets().open(fileUrl))
                           {
                              // The flag is raised before setStream so the wallpaper-changed
                              // broadcast, delivered on the main thread after this call returns,
                              // finds it set and shows the success toast.
                              wallpaperPending = true;
                              WallpaperManager.getInstance(this).setStream(is);
                           }
                           catch (IOException ioe)
                           {
                              wallpaperPending = false;
                              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                           }
                        }
                     }
                     catch (NullPointerException npe)
                     {
                     }
                  }
               }
            }
         }
      }
      else
      {
         // Older builds without chooser preference skip the gallery copy and the
         // permission-dependent file write, streaming the asset directly.
         fileUrl = getAssetPath(position);

         if (!"".equals(fileUrl))
         {
            try (InputStream is = getResources().getAssets().open(fileUrl))
            {
               wallpaperPending = true;
               WallpaperManager.getInstance(this).setStream(is);
            }
            catch (IOException ioe)
            {
               wallpaperPending = false;
               Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
         }
      }
   }

   @Override
   protected String getActivityTypeForAnalytics()
   {
      return "Photo Index";
   }

   @Override
   protected boolean getHandleCustomWindowColor()
   {
      return false;
   }

   @Override
   public String[] getParentClassNamesArray()
   {
      // Supplies the base activity with the class names listed in the activity_000_classes
      // resource array.
      return getResources().getStringArray(R.array.activity_000_classes);
   }

   @Override
   protected boolean isDetailActivity()
   {
      return false;
   }

   @Override
   protected boolean isParentReachable()
   {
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

   /**
    * Handles the selected context menu item
    *
    * @param item The selected menu item
    */
   @Override
   public boolean onContextItemSelected(MenuItem item)
   {
      // The item id is the adapter position stored by onCreateContextMenu, and the group id picks
      // the action: 1 wallpaper, 3 share, 2 nothing. An id of -1 matches RecyclerView's
      // NO_POSITION and is passed to the base class.
      int itemId = item.getItemId();

      if (itemId != -1)
      {
         int groupId = item.getGroupId();

         switch (groupId)
         {
            case 1:
               if (wallpaperEnabled)
               {
                  // Request code and position are stored first because the permission result
                  // arrives later in a separate callback.
                  pendingRequestCode = 2;
                  pendingItemId = itemId;

                  // WRITE_EXTERNAL_STORAGE is needed because saveAssetToGallery writes into the
                  // public Pictures directory.
                  if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                      != PackageManager.PERMISSION_GRANTED)
                  {
                     // Should we show an explanation?
                     if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                           Manifest.permission.WRITE_EXTERNAL_STORAGE))
                     {
                        // Show an explanation to the user asynchronously -- don't block
                        // this thread waiting for the user's response! After the user
                        // sees the explanation, try again to request the permission.
                        String message = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener okCancelListener =
                           new DialogInterface.OnClickListener()
                        {
                           @Override
                           public final void onClick(DialogInterface dialog, int which)
                           {
                              switch (which)
                              {
                                 case DialogInterface.BUTTON_POSITIVE:
                                    // Uses pendingRequestCode, which is 2 here, so the grant is
                                    // handled by case 2 of onRequestPermissionsResult.
                                    ActivityCompat.requestPermissions(Gallery84383.this,
                                       new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                       pendingRequestCode);

                                    break;

                                 case DialogInterface.BUTTON_NEGATIVE:
                                    break;

                                 default:
                                    break;
                              }
                           }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(message);
                        builder.setPositiveButton(android.R.string.ok, okCancelListener);
                        builder.setNegativeButton(android.R.string.cancel, okCancelListener);
                        builder.create().show();
                     }
                     else
                     {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(this,
                           new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                           2);
                     }
                  }
                  else
                  {
                     // Permission is already held, so the wallpaper is set at once without a round
                     // trip through the permission callback.
                     setAsWallpaper(pendingItemId);
                  }
               }

               break;

            case 2:

               break;

            case 3:
               Intent shareIntent = null;

               if (shareEnabled)
               {
                  // The shared stream is a content URI served by the app's asset provider with the
                  // asset path appended; the type is always image/jpeg whatever the file's
                  // extension.
                  shareIntent = new Intent(Intent.ACTION_SEND);
                  shareIntent.setType("image/jpeg");
                  String fileUrl = getAssetPath(itemId);

                  if (!"".equals(fileUrl))
                  {
                     Uri data = Uri.parse("content://landator.cabin.lake.house.provider.FileAssetProvider/" + fileUrl);
                     shareIntent.putExtra(Intent.EXTRA_STREAM, data);
                     shareIntent = Intent.createChooser(shareIntent,
                                       getString(R.string.share_using));
                  }
                  else
                  {
                     shareIntent = null;
                  }
               }

               // Stays null when sharing is disabled or the photo entry is blank, in which case
               // nothing is launched but the item still counts as handled.
               if (shareIntent != null)
               {
                  startActivity(shareIntent);
               }

               break;

            default:
               // Unknown groups go to the base class so its own context items keep working.
               return super.onContextItemSelected(item);
         }

         return true;
      }

      return super.onContextItemSelected(item);
   }

   @Override
   public void onCreate(Bundle bundle)
   {
      super.onCreate(bundle);
      // Registered here and unregistered in onDestroy; the two calls must stay paired or the
      // activity leaks the receiver or unregisters one it never registered.
      IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
      registerReceiver(wallpaperReceiver, filter);

      if (themeId == -1)
      {
         themeId = ThemeHelper.getThemeId(this);
      }

      setToolbarTitle(R.string.Gallery84383_activity_title);
      // Init the recyclerView
      recycler = findViewById(R.id.recycler);

      if (recycler != null)
      {
         // Aims for about three thumbnails across the shorter dimension. Example on 1000x1920:
         // size min(333, 640) = 333, columns 1000/333 = 3, and since 3 < 3.003 one column is added
         // to make 4, then size becomes 1000/4 = 250 so the columns fill the width exactly.
         Display disp = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
         thumbnailSize = Math.min(disp.getWidth() / 3, disp.getHeight() / 3);
         columnCount = disp.getWidth() / thumbnailSize;

         if ((double) columnCount < (double) disp.getWidth() / thumbnailSize)
         {
            ++columnCount;
         }

         // Recomputed from the final column count so thumbnails divide the screen width evenly,
         // with any remainder pixels left over.
         thumbnailSize = disp.getWidth() / columnCount;
         //Let it perform better by setting this
         recycler.setHasFixedSize(true);

         switch (layoutType)
         {
            case 0: // List
               layoutManager = new LinearLayoutManager(this);

               break;

            case 1: // Grid

               // The number of Columns
               layoutManager = new GridLayoutManager(this, columnCount);

               break;

            default:
               layoutManager = new LinearLayoutManager(this);

               break;
         }

         recycler.setLayoutManager(layoutManager);
         adapter = new GalleryAdapter(this);

         // Spacing decoration is added only for the grid layout.
         if (layoutType == 1)
         {
            recycler.addItemDecoration(new SpacingDecoration(this));
         }

         recycler.setAdapter(adapter);
      }

      LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
      AdLoader.load(this, contentAdLayout);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();
      // Unregistering matches the registerReceiver call in onCreate.
      unregisterReceiver(wallpaperReceiver);
   }

   /**
    * Handles the menu item events
    *
    * @param item The selected menu item
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      return super.onOptionsItemSelected(item);
   }

   @Override
   protected void onPause()
   {
      super.onPause();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
   {
      // Code 2 is the one used by both permission request paths in onContextItemSelected; a denial
      // does nothing and shows no message.
      switch (requestCode)
      {
         case 2:

            // If request is cancelled, the result arrays are empty.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
            {
               // permission was granted, set the wallpaper
               setAsWallpaper(pendingItemId);
            }

            break;

         default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            break;
      }
   }

   @Override
   protected void onResume()
   {
      super.onResume();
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
      // The photo_index_main layout must contain R.id.recycler; without it onCreate skips all grid
      // setup.
      setContentView(R.layout.photo_index_main);
   }

   /**
    * Inner, non-static adapter so holders can read the activity's thumbnailSize, wallpaperEnabled
    * and shareEnabled. Thumbnail names come from the photo_index_files array, read once when the
    * adapter is built.
    */
   public final class GalleryAdapter extends RecyclerView.Adapter
   {
      private BitmapCache imageCache = null;
      private Context context;
      private final LayoutInflater inflater;
      int photoFilesArrayId = R.array.Gallery84383_photo_index_files;
      Resources resources = getResources();
      String[] photoFiles = resources.getStringArray(photoFilesArrayId);

      public GalleryAdapter(Context context)
      {
         this.context = context;
         this.inflater = LayoutInflater.from(context);
         imageCache = BitmapCache.getInstance(context);
      }

      @Override
      public final int getItemCount()
      {
         // The item count is the length of the thumbnail array, which also bounds the positions
         // later passed to getAssetPath.
         return photoFiles.length;
      }

      @Override
      public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
      {
         ThumbnailHolder th = (ThumbnailHolder) holder;

         if ((th != null) && (th.thumbnail != null))
         {
            // The view's tag is set to the asset path before the cache is asked; when the cache
            // returns a drawable it is shown at once and the tag cleared, otherwise the tag stays
            // set and the drawable is left to bitmapLoadTask.
            String photoAssetPath =
               "Gallery84383/gallery_581627_182190_84383/" + photoFiles[position];
            BitmapLoadTask bitmapLoadTask = new BitmapLoadTask(th.thumbnail, photoAssetPath);
            th.thumbnail.setTag(photoAssetPath);
            BitmapDrawable bitmapDrawable = imageCache.loadBitmap(photoAssetPath, bitmapLoadTask);

            if (bitmapDrawable != null)
            {
               th.thumbnail.setImageDrawable(bitmapDrawable);
               th.thumbnail.setTag(null);
            }
         }
      }

      @Override
      public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
      {
         // Inflated with attachToRoot false because RecyclerView attaches the view itself.
         View view = LayoutInflater.from(parent.getContext())
                                   .inflate(R.layout.index_grid_entry, parent, false);

         return new ThumbnailHolder(view);
      }

      public final class ThumbnailHolder extends RecyclerView.ViewHolder
         implements View.OnClickListener, View.OnCreateContextMenuListener
      {
         ImageView thumbnail = null;

         /**
          * The context menu listener is registered only when at least one action is enabled, so a
          * long press never opens an empty menu.
          */
         public ThumbnailHolder(View itemView)
         {
            super(itemView);
            itemView.setOnClickListener(this);

            if (wallpaperEnabled || shareEnabled)
            {
               itemView.setOnCreateContextMenuListener(this);
            }

            thumbnail = itemView.findViewById(R.id.thumbnail);

            if (thumbnail != null)
            {
               // Forces each thumbnail to the square size computed in onCreate, using LinearLayout
               // parameters.
               thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            }
         }

         @Override
         public final void onClick(View v)
         {
            // Opens the detail activity by class name with the tapped position as
            // "index_position"; CLEAR_TOP reuses an existing instance above which other activities
            // are cleared. If the class cannot be found the tap does nothing.
            int position = getAdapterPosition();

            try
            {
               Class<?> activityClass =
                  Class.forName("landator.cabin.lake.house.Gallery84383_Content");
               Intent viewIntent = new Intent(Gallery84383.this, activityClass);
               viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               viewIntent.putExtra("index_position", position);
               ActivityLauncher.launch(Gallery84383.this, viewIntent);
            }
            catch (ClassNotFoundException e)
            {
            }
         }

         @Override
         public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
         {
            // Each entry carries the position as its item id and uses group 1 or 3, matching the
            // switch in onContextItemSelected.
            int position = getAdapterPosition();
            menu.setHeaderTitle(R.string.photo_context_menu_title);

            if (wallpaperEnabled)
            {
               menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
            }

            if (shareEnabled)
            {
               menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
         }
      }
   }

   /**
    * Listens for wallpaper-changed broadcasts and shows the success toast only while
    * wallpaperPending is set, so changes made through the chooser or by other apps stay silent.
    */
   private final class WallpaperReceiver extends BroadcastReceiver
   {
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
}
