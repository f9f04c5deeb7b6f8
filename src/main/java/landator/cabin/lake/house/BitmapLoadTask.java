/*
 * BitmapCache.loadBitmap runs this task with itself as the only argument when the asset is not
 * cached. The background step reads the image bounds, picks a power-of-two sample size from the
 * view's width, decodes, and stores the result in that cache; onPostExecute then sets it on the
 * main thread.
 */
package landator.cabin.lake.house;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset image off the main thread, scaled down to about the size of its view, caches
 * it and shows it in the view unless the view has been bound to another asset meanwhile.
 */
public class BitmapLoadTask extends AsyncTask<BitmapCache, Void, BitmapDrawable> {

    /**
     * Weak, so a pending decode does not keep a discarded view alive.
     */
    private final WeakReference<ImageView> viewReference;
    private final String assetPath;
    private final Resources resources;
    private final int size;

    public BitmapLoadTask(ImageView view, String assetPath) {
        this.viewReference = new WeakReference<ImageView>(view);
        this.assetPath = assetPath;
        this.resources = view.getResources();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Uses the layout width when it is positive; MATCH_PARENT, WRAP_CONTENT or missing params
        // fall back to the screen width.
        this.size = params != null && params.width > 0 ? params.width : resources.getDisplayMetrics().widthPixels;
    }

    @Override
    protected BitmapDrawable doInBackground(BitmapCache... cache) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            options.inSampleSize = 1;
            // Doubles the sample size while both halved sides still reach size: a 4000x3000 image
            // with size 1080 stops at 2, which gives 2000x1500.
            while (options.outWidth / (options.inSampleSize * 2) >= size
                    && options.outHeight / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            cache[0].put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        // Opened afresh for each pass, since the bounds pass has used up the previous stream.
        InputStream in = resources.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewReference.get();
        // The tag must still equal this asset path, or the view now shows another asset.
        if (drawable != null && view != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
