package landator.cabin.lake.house;

import android.content.Context;
import android.preference.PreferenceManager;

public final class BannerConfig {

    // Where a banner is shown; the numbers start at 1
    public static final class Position {
        public static final int BOTTOM = 1;
        public static final int TOP = 2;
        public static final int FIXED = 3;

        public static int[] values() {
            return new int[]{BOTTOM, TOP, FIXED};
        }
    }

    // Whether a shown banner slides out by itself; off unless set
    public static final class AutoHide {
        static final String KEY = "banner_auto_hide";

        public static boolean isEnabled(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY, false);
        }
    }
}
