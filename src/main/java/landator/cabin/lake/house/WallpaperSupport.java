package landator.cabin.lake.house;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

/**
 * Tells whether the user of this device may not change the wallpaper.
 */
public final class WallpaperSupport {

    private WallpaperSupport() {
    }

    public static boolean isWallpaperDisabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        UserManager users = (UserManager) AndromoApplication.getInstance().getSystemService(Context.USER_SERVICE);
        return users.hasUserRestriction(UserManager.DISALLOW_SET_WALLPAPER);
    }
}
