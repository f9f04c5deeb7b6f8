package landator.cabin.lake.house;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeColors {

    private ThemeColors() {
    }

    /** The theme's accent colour, which highlights content; color when the theme has none. */
    public static int highlight(Context context, int color) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(R.attr.colorAccent, value, true) ? value.data : color;
    }
}
