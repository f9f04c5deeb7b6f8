package landator.cabin.lake.house;

import android.content.res.ColorStateList;
import android.support.v4.graphics.ColorUtils;

public final class ColorTools {

    /** The opacity of primary text (87 %). */
    private static final int TEXT_ALPHA = 0xDE;

    private ColorTools() {
    }

    public static boolean isDark(int color) {
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    /** Text in the given colour, at the opacity of primary text. */
    public static int textColor(int color) {
        return ColorUtils.setAlphaComponent(color, TEXT_ALPHA);
    }

    /** The colour normally, the highlight while pressed. */
    public static ColorStateList stateList(int color, int highlight) {
        return new ColorStateList(
                new int[][] {{android.R.attr.state_pressed}, {}},
                new int[] {highlight, color});
    }
}
