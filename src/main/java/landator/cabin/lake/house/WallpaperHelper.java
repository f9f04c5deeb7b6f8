package landator.cabin.lake.house;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * The ways of setting a wallpaper besides streaming the photo into WallpaperManager.
 */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /**
     * Whether a photo goes to a "set as" chooser rather than straight to WallpaperManager: where
     * the platform has that chooser.
     */
    public static boolean isChooserPreferred() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Whether the system's wallpaper picker is there to turn to when no app takes the photo.
     */
    public static boolean hasFallbackHandler() {
        AndromoApplication application = AndromoApplication.getInstance();
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(application.getPackageManager()) != null;
    }

    public static void runFallbackHandler(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
