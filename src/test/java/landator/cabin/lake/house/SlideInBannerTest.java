/*
 * Shows a minimal SlideInBanner subclass in a bare activity with the auto-hide preference turned
 * on. It checks that the bound view stays visible until just before 20 seconds and is GONE after
 * the next millisecond. The same check runs for the bottom and the top positions.
 */
package landator.cabin.lake.house;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlideInBannerTest {

    /**
     * This subclass always agrees to show and writes "bound" into the framework's
     * simple_list_item_1 layout, whose root is a TextView.
     */
    static class TextBanner extends SlideInBanner {
        protected boolean shouldShow() { return true; }
        protected boolean bindView(Activity activity, View view) { ((TextView) view).setText("bound"); return true; }
        protected int getLayoutId() { return android.R.layout.simple_list_item_1; }
    }

    // Shows the banner with auto-hide on and checks it slides out after 20 s, not before
    private void slidesOutAfter20s(int position) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // commit() writes the preference at once, so the banner can read auto-hide as soon as it
        // is shown.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(BannerConfig.AutoHide.KEY, true).commit();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        // show must return true and add the banner as the container's first child, which the next
        // line reads.
        assertEquals(true, new TextBanner().show(activity, container, position));
        TextView banner = (TextView) container.getChildAt(0);
        assertEquals("bound", banner.getText().toString());
        // 19999 ms is one millisecond short of 20 seconds, so the banner must still be visible.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(19999));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // the slide starts here; Robolectric plays it through, and its end hides the banner
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void bottomBannerSlidesOutAfter20s() {
        // Each position runs the same timing check.
        slidesOutAfter20s(BannerConfig.Position.BOTTOM);
    }

    @Test
    public void topBannerSlidesOutAfter20s() {
        slidesOutAfter20s(BannerConfig.Position.TOP);
    }
}
