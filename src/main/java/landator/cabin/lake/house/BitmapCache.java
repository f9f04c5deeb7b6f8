package landator.cabin.lake.house;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's shared in-memory cache of decoded asset images, keyed by asset path.
 */
public final class BitmapCache {

    private static BitmapCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private BitmapCache() {
        // an eighth of the heap, counted in kilobytes
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /**
     * Returns the cached image of the asset, or null after starting the task that decodes it.
     */
    public BitmapDrawable loadBitmap(String assetPath, BitmapLoadTask task) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached == null) {
            task.execute(this);
        }
        return cached;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
