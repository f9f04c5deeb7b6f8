/*
 * Shows the photos bundled in assets as a grid and lets the user open, share or set one as
 * wallpaper. onCreate sizes square thumbnails from the display and hands them to PhotoAdapter.
 * Each cell opens a detail activity on tap. On long-press it offers a context menu whose item id
 * is the adapter position and whose group id picks the action. Wallpaper requests go through a
 * storage-permission check, then applyWallpaper, which either streams the asset to
 * WallpaperManager or saves a copy to Pictures and offers a "set as" chooser. The
 * wallpaperSetPending flag is shared with a broadcast receiver that toasts once the wallpaper
 * changes; the receiver is registered in onCreate and unregistered in onDestroy.
 */
package landator.cabin.lake.house;

import android.annotation.TargetApi;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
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
import java.io.OutputStream;

public class Gallery84380 extends AndromoActivity {

	/**
	 * Static, so one lookup object is shared by every instance of this activity.
	 */
	private static AndromoActivity.ParentLookup parentLookup = new AndromoActivity.ParentLookup();

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	private final class WallpaperChangeReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {			
			// The flag is set just before WallpaperManager.setStream in this class, so the toast
			// shows only for changes this screen started. Clearing it keeps a later change made by
			// another app from toasting again.
			if (wallpaperSetPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}
	

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;

	/**
	 * -1 marks the theme as not yet resolved; onCreate looks it up once.
	 */
	int themeId = -1;
	
	private Uri savePhotoToGallery(int index, boolean forWallpaper)
	{
		Uri result = null;
		File resultFile = null;
		String assetPath = getPhotoAssetPath(index);
		if (!"".equals(assetPath))
		{
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null)
			{
				String fileName = assetUri.getLastPathSegment();
				String fileExt = fileName.substring(fileName.lastIndexOf("."));
				
				if (forWallpaper)
					if (fileName != null && !"".equals(fileName))
					{
						fileExt = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
					else
					{
						fileName = "wallpaper"; fileExt = ".jpg";
					}
				else if (fileName == null || "".equals(fileName))
				{
					fileName = "image"; fileExt = ".jpg";
				}
				
				// The public pictures directory API exists only from Froyo; older devices get the
				// same Pictures path built under the external storage root.
				File picturesDir;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					picturesDir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), File.separator + "Cabin & Lake House");
				}
				else
				{
					picturesDir = new File(android.os.Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cabin & Lake House");
				}
				if (!picturesDir.exists())
					picturesDir.mkdirs();
				String picturesFolderPath = picturesDir.getAbsolutePath();

				if (picturesFolderPath != null)
				{
					picturesFolderPath = buildUniqueUri(picturesFolderPath, fileName, fileExt);
				}
				
				if (picturesFolderPath != null)
				{
					result = Uri.parse(picturesFolderPath);
					if (result != null)
						resultFile = new File(result.getPath());
				}
				
				try
				{
					if (resultFile != null)
					{
						copyAssetToFile(getResources().getAssets().openFd(assetPath), resultFile);
						
						// Asks the media scanner to index the new file so it appears in the device
						// gallery.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
					}
				}
				catch (IOException e)
				{
					// copyAssetToFile rethrows after its own logging, so a failed copy ends here:
					// the partial file is removed and the user is told. The method still returns
					// the Uri.
					e.printStackTrace();
					resultFile.delete();
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
		return result;
	}
	
	/**
	 * position must be within the photo_files array; an empty entry yields "", which callers
	 * treat as no photo.
	 */
	private String getPhotoAssetPath(int position)
	{
		String result = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery84380_photo_files);
		if (!"".equals(photoFiles[position]))
		{
			// The same folder prefix is added in onBindViewHolder. Positions index both
			// photo_files here and photo_index_files in the adapter, so the two arrays must list
			// the same photos in the same order.
			result = "Gallery84380/gallery_581627_182190_84380/" + photoFiles[position];
		}
		return result;
	}
	
	private static String buildUniqueUri(String targetPath, String targetFileName, String targetExtension)
	{
		int suffix = 0;
		String uniqueFileName = targetFileName + targetExtension;
		File checkFile = new File(targetPath, uniqueFileName);
		while (checkFile.exists())
		{
			uniqueFileName = targetFileName + (++suffix) + targetExtension;
			checkFile = new File(targetPath, uniqueFileName);
		}
		return "file://" + targetPath + File.separator + uniqueFileName;
	}

	/**
	 * Streams the asset to target in 8 KB chunks and closes both streams in finally. IOExceptions
	 * are logged and rethrown so the caller can clean up.
	 */
	private static void copyAssetToFile(AssetFileDescriptor source, File target) throws IOException
	{
		InputStream stream = null;
		OutputStream bufferStream = null;
		try
	    {
	        stream = new BufferedInputStream(source.createInputStream());
	        bufferStream = new BufferedOutputStream(new FileOutputStream(target));
	        byte[] buffer = new byte[8192];
	        int length;
	        while ((length = stream.read(buffer)) != -1) {
	        	bufferStream.write(buffer, 0, length);
	        }
	    }
	    catch (IOException e)
	    {
	    	e.printStackTrace();
	    	throw(e);
	    }
	    finally
	    {
	        try
	        {
	        	if (stream  != null)
	        		stream.close();
	        	if (bufferStream != null)
	        		bufferStream.close();
	        }
	        catch (IOException e)
	        {
	        	e.printStackTrace();
	        	throw(e);
	        }
	    }
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void applyWallpaper(int index)
	{
		// canSetWallpaper is fixed when the instance is built, from WallpaperSupport.
		if (canSetWallpaper)
		{
			// Before Gingerbread, unless a chooser is preferred, the asset stream goes straight to
			// WallpaperManager with no copy on disk.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserPreferred())
			{
				String wallpaperFile = getPhotoAssetPath(index);
				if (!"".equals(wallpaperFile))
					try (InputStream data = getResources().getAssets().open(wallpaperFile))
				    {
						// Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast finds it;
						// reset on failure so no success toast follows.
						wallpaperSetPending = true;
						WallpaperManager.getInstance(this).setStream(data);
				    }
				    catch (IOException e)
				    {
				    	wallpaperSetPending = false;
				    	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				    }
			}
			else if (canSetWallpaper)
			{
				String wallpaperFile = getPhotoAssetPath(index);
				if (!"".equals(wallpaperFile))
				{
					// canSetWallpaper is true on this branch, so the copy is saved under the
					// wallpaper name.
					Uri wallpaperUri = savePhotoToGallery(index, canSetWallpaper);
					File wallpaperFullFile = new File(wallpaperUri.getPath());
					String wallpaperPath = wallpaperFullFile.getAbsolutePath();
					Uri mediaUri = null;
					
					// Looks for an existing MediaStore row whose DATA column equals the saved
					// file's path. If found, its _ID is reused as a content Uri, which avoids
					// inserting a duplicate row.
					Cursor cur = getContentResolver().query(
							Media.EXTERNAL_CONTENT_URI,
					        new String[] {
					            Media._ID },
					        Media.DATA + "=? ",
					        new String[] {
					            wallpaperPath }, null);
					if (cur != null && cur.moveToFirst())
					{
					    int id = cur.getInt(cur.getColumnIndex(Media._ID));
					    mediaUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					}
					else if (wallpaperFullFile.exists())
					{  
					    // No row yet but the file exists, so a row is inserted with just its path
					    // to obtain a content Uri.
					    ContentValues values = new ContentValues();
					    values.put(Media.DATA, wallpaperPath);
					    mediaUri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cur != null)
					{
						cur.close();
					}
					if (mediaUri != null)
					{
						// ACTION_ATTACH_DATA with an image type lets the user pick any app that
						// can use the picture, for example as wallpaper. NEW_TASK is added to the
						// chooser intent.
						Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
						i.setDataAndType(mediaUri, "image/*");
				        i.putExtra("mimeType", "image/*");
				        i = Intent.createChooser(i, getString(R.string.set_as_chooser_title));
				        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        try
				        {
				        	startActivity(i);
				        } catch (ActivityNotFoundException e)
				        {
				        	// When nothing can handle the chooser, a registered fallback handler
				        	// runs first; failing that, the asset is streamed to WallpaperManager
				        	// directly as on older devices.
				        	if (WallpaperHelper.hasFallbackHandler())
				        		WallpaperHelper.runFallbackHandler(this);
				        	else
				        	{
				        		try
				        		{
									if (!"".equals(wallpaperFile))
										try (InputStream data = getResources().getAssets().open(wallpaperFile))
									    {
									    	wallpaperSetPending = true;
											WallpaperManager.getInstance(this).setStream(data);
									    }
									    catch (IOException e1)
									    {
									    	wallpaperSetPending = false;
									    	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									    }
								} catch (NullPointerException e1)
								{
								}
				        	}
				        }
				    }
				}
			}
		}
	}
	
	
	/**
	 * Binds one grid cell per entry of the photo index array. Thumbnails come from BitmapCache,
	 * and each cell size comes from the outer thumbnailSize.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> 
	{
		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
	        	
	        public PhotoViewHolder(View viewItem)
	        {
	        		super(viewItem);
	        		viewItem.setOnClickListener(this);
	        		// The context menu is attached only when at least one of its two actions is
	        		// allowed, so a long-press offers nothing otherwise.
	        		if (canSetWallpaper || canShare)
	        			viewItem.setOnCreateContextMenuListener(this);
	        		thumbnail = viewItem.findViewById(R.id.thumbnail);
	        		if (thumbnail != null)
	        			thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
	        }
	        
	        ImageView thumbnail = null;
			
	        @Override
			public void onClick(View view)
	        {
	        	final int index = getAdapterPosition();
	        	try
	        	{
	        		// The detail activity is looked up by name; if the class cannot be found the
	        		// tap does nothing. The adapter position travels as index_position.
	        		Class<?> photoContentActivity = Class.forName("landator.cabin.lake.house.Gallery84380_Content");
		        	Intent intent = new Intent(Gallery84380.this, photoContentActivity);
		        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	intent.putExtra("index_position", index);
		        	ActivityLauncher.launch(Gallery84380.this, intent);
	        	}
	        	catch (ClassNotFoundException e)
	        	{
	        	}
	        }
	        
	        @Override
	        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	        {
	        	// Each item's id is the adapter position and its group id selects the action:
	        	// ContextMenu.FIRST for wallpaper, 3 for share. onContextItemSelected switches on
	        	// these same values.
	        	final int index = getAdapterPosition();
	        	menu.setHeaderTitle(R.string.photo_context_menu_title);
	        	if (canSetWallpaper)
	        		menu.add(ContextMenu.FIRST, index, 0, R.string.photo_context_menu_wallpaper);
	        	if (canShare)
	        		menu.add(3, index, 0, R.string.photo_context_menu_share);
	        }
		}
		
		private Context context;
		private final LayoutInflater inflater;
		private BitmapCache imageLoader = null;
		
		
		int indexArrayId = R.array.Gallery84380_photo_index_files;
    	
		Resources resources = getResources();
		/**
		 * Read once when the adapter is built; its length is the item count.
		 */
		String[] photoFiles = resources.getStringArray(indexArrayId);		
	    	
	    public PhotoAdapter(Context context)
	    {
	    	this.context = context;
	    	this.inflater = LayoutInflater.from(context);
	    	this.imageLoader = BitmapCache.getInstance(context);
	    }
		
		@Override
		public int getItemCount()
		{
			return photoFiles.length;
		}
		
		@Override
		public void onBindViewHolder(PhotoViewHolder holder, int position)
		{
			PhotoViewHolder viewHolder = holder;
        
			if (viewHolder != null && viewHolder.thumbnail != null)
			{
				String file = "Gallery84380/gallery_581627_182190_84380/" + photoFiles[position];
				BitmapLoadTask loadTask = new BitmapLoadTask(viewHolder.thumbnail, file);
				// The tag records which file this view awaits while the load task runs. On a cache
				// hit the drawable is set at once and the tag cleared.
				viewHolder.thumbnail.setTag (file);
				BitmapDrawable cached = imageLoader.loadBitmap(file, loadTask);
			    if (cached != null)
			    {
			    	viewHolder.thumbnail.setImageDrawable(cached);
			    	viewHolder.thumbnail.setTag (null);
			    }
			}
		}
		
		@Override
		public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
		{
			View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
			return new PhotoViewHolder(itemView);
		}
	}
	
	protected boolean isParentReachable()
	{
		// Delegates to the shared lookup with the "material" key.
		return parentLookup.isParentReachable(this, "material");
	}
		
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	
	
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}
	

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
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

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private int thumbnailSize = 0;
	private int columnCount = 0;

    private int layoutType = 1;
	
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void setContentView()
	{
	    setContentView(R.layout.photo_index_main);
	}	
	
	
	
	/**
	 * The request code re-sent from the rationale dialog; the wallpaper path sets it to 2,
	 * matching the case handled in onRequestPermissionsResult.
	 */
	int pendingRequestCode;
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults) {
	    switch (requestCode) {
	        case 2:
	            // Only a grant resumes the wallpaper action, for the position stored when the menu
	            // item was chosen. A denial or empty result does nothing.
	            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                applyWallpaper(selectedPosition);
	            }
	            return;
	        default:
	            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    }
	}

    /**
     * Keeps the menu position across the asynchronous permission request.
     */
    private int selectedPosition;
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {Intent intent;
		int index = item.getItemId();
		// -1 is the no-position value getAdapterPosition can return, so such items are passed to
		// the superclass.
		if (index != -1)
        {
        	switch (item.getGroupId())
        	{
			case ContextMenu.FIRST: // wallpaper
				if (canSetWallpaper)
				{
					pendingRequestCode = 2;
			    	selectedPosition = index;
			    	// Writing the copy to public Pictures needs external storage permission.
			    	// Without it the user may first see an explanation dialog, and applyWallpaper
			    	// then runs from onRequestPermissionsResult instead of here.
			    	if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// Show an explanation to the user *asynchronously* -- don't block
							// this thread waiting for the user's response! After the user
							// sees the explanation, try again to request the permission.
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Only the positive button requests the permission; cancel
									// just closes the dialog.
									switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery84380.this,
													new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
													pendingRequestCode);
											break;
										default:
											break;
									}
								}
							};
							android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
							builder.setMessage(message)
									.setPositiveButton(android.R.string.ok, onClickListener)
									.setNegativeButton(android.R.string.cancel, onClickListener)
									.create().show();
						} else {
							// No explanation needed, we can request the permission.
							ActivityCompat.requestPermissions(this,
									new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
									2);
						}
					} else {
						applyWallpaper(selectedPosition);
			    	}
					
			    	
				}
				return true;
			// Crop is consumed with no action; no menu item in this class uses group 2.
			case 2: // crop photo
				return true;
			case 3: // share photo
				if (canShare)
				{
		            intent = null;
					if (canShare)
					{
				    	intent = new Intent(Intent.ACTION_SEND);
				    	intent.setType("image/jpeg");
						String shareFile = getPhotoAssetPath(index);
						if (!"".equals(shareFile))
						{
							// The share stream is a content Uri under the app's provider authority
							// followed by the asset path. The type is always image/jpeg whatever
							// the extension. An empty asset path leaves intent null, so nothing
							// starts.
							intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://landator.cabin.lake.house.provider.FileAssetProvider/" + shareFile));
							intent = Intent.createChooser(intent, getString(R.string.share_using));
						}
						else
						{
							intent = null;
						}
					}
					
					if (intent != null)
					{
						startActivity(intent);
					}
				}
				return true;
        	}
        }
        // Reached for position -1 or an unknown group.
        return super.onContextItemSelected(item);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);
		
		if (themeId == -1)
			themeId = ThemeHelper.getThemeId(this);

		setToolbarTitle(R.string.Gallery84380_activity_title);
		
		
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			
	        // Columns are sized so cells fill the width. For 1080x1920, min(360, 640) is 360,
	        // giving 3 columns at 360 px each. For 1920x1080, the thumbnail is 360 and 1920/360 is
	        // 5, rounded up to 6 because 5 < 5.33, which gives 320 px cells.
	        thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
	        columnCount = display.getWidth() / thumbnailSize;
	        if (columnCount < (double) display.getWidth() / thumbnailSize)
	        	columnCount += 1;
	        thumbnailSize = display.getWidth() / columnCount;
	        
	        recyclerView.setHasFixedSize(true);
	        
	        // layoutType is 1, so a grid with columnCount columns is used; 0 and any other value
	        // give a vertical list.
	        switch (layoutType)
	        {
	        case 0:
	        	layoutManager = new LinearLayoutManager(this);
	        	break;
	        case 1:
	        	layoutManager = new GridLayoutManager(this, columnCount);
	        	break;
			default:
				layoutManager = new LinearLayoutManager(this);
	        }
			
			recyclerView.setLayoutManager(layoutManager);
			
			adapter = new PhotoAdapter(this);
			
			
			// Spacing is added only for the grid layout.
			if (layoutType == 1)
				recyclerView.addItemDecoration(new SpacingDecoration(this));
			
			recyclerView.setAdapter(adapter);
		}
		
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);

		AdLoader.load(this, contentAdLayout);
	}
	
	
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Evaluated once per instance, when the activity object is created.
	 */
	private boolean canSetWallpaper = !WallpaperSupport.isWallpaperDisabled();
	private boolean canShare = true;
    private boolean wallpaperSetPending = false;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

}
