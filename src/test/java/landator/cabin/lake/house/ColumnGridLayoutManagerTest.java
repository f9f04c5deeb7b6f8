package landator.cabin.lake.house;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ColumnGridLayoutManagerTest {

    // Lays out a 960 px wide recycler with 2 columns and returns the span count it ends with
    private int spanCountAt960px() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 2);
        recycler.setLayoutManager(manager);
        activity.setContentView(recycler, new ViewGroup.LayoutParams(960, 100));
        shadowOf(getMainLooper()).idle();
        assertEquals(960, recycler.getWidth());
        return manager.getSpanCount();
    }

    @Test
    @Config(qualifiers = "w480dp-h640dp-large-mdpi")
    public void largeScreenFollowsRecyclerWidth() {
        // twice the 480 px screen's width: columns as wide as 2 columns on the screen
        assertEquals(4, spanCountAt960px());
    }

    @Test
    @Config(qualifiers = "w480dp-h640dp-normal-mdpi")
    public void smallScreenKeepsSpanCount() {
        assertEquals(2, spanCountAt960px());
    }
}
