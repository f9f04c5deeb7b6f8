package landator.cabin.lake.house;

import android.content.Context;
import android.content.res.Configuration;

public final class ScreenUtils {

    // True when the screen's size class is large or bigger
    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // The screen's width in pixels
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
