package landator.cabin.lake.house;

import android.content.Context;

/**
 * Looks up the theme the app's screens are styled with.
 */
public final class ThemeHelper {

    private ThemeHelper() {
    }

    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
