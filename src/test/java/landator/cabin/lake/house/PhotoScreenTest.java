/*
 * Runs the photo-screen checks once for each "_Content" activity. Pages are found by the title
 * they show through Screens.page, which returns only fragments that currently have a view. So
 * every page a test reads must be live at that moment. The tests cover opening at a given index,
 * with its caption and decoded photo, and the captions toggle: it hides captions on the live
 * pages, and the hidden state is kept across an activity restart.
 */
package landator.cabin.lake.house;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class PhotoScreenTest {

    @Parameters(name = "{0}")
    public static List<Object[]> photoScreens() {
        return Screens.each("_Content");
    }

    private final String screen;

    public PhotoScreenTest(String screen) {
        this.screen = screen;
    }

    /**
     * The page with this title must be live; otherwise Screens.page returns null and this throws
     * NullPointerException.
     */
    private static int captions(Activity activity, String title) {
        return Screens.page(activity, title).getView().findViewById(R.id.caption_panel).getVisibility();
    }

    @Test
    public void opensAtTheGivenPhotoWithItsTitleAndCaption() throws Exception {
        Activity activity = Screens.open(screen, 2).get();

        // The pager starts at the index from the "index_position" extra, which is 2 here.
        assertEquals(2, ((PhotoViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // The photo_titles, photo_captions and photo_files arrays are parallel: entry 2 of each
        // belongs to the same photo.
        View page = Screens.page(activity, Screens.array(screen, "photo_titles")[2]).getView();
        assertEquals(Screens.array(screen, "photo_captions")[2], ((TextView) page.findViewById(R.id.caption)).getText().toString());
        Bitmap shown = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.photo)).getDrawable()).getBitmap();
        Bitmap asset = BitmapFactory.decodeStream(activity.getAssets().open(
                Screens.folder(screen) + Screens.array(screen, "photo_files")[2]));
        assertEquals(asset.getPixel(10, 10), shown.getPixel(10, 10));
    }

    @Test
    public void captionsToggleOnLivePagesAndSurviveARestart() throws Exception {
        // The screen opens at photo 1, so the test relies on pages 0 and 2 being live beside it.
        ActivityController<? extends Activity> controller = Screens.open(screen, 1);
        String[] titles = Screens.array(screen, "photo_titles");

        shadowOf(controller.get()).clickMenuItem(R.id.captions);

        assertEquals(View.GONE, captions(controller.get(), titles[0]));
        assertEquals(View.GONE, captions(controller.get(), titles[2]));
        // Right after the toggle, the neighbouring pages are already GONE, but the current page
        // still shows its panel.
        assertEquals(View.VISIBLE, captions(controller.get(), titles[1]));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The current page's panel reaches GONE only once the looper has advanced one second.
        assertEquals(View.GONE, captions(controller.get(), titles[1]));

        // After recreate, the hidden state must carry over to the new activity instance.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captions(controller.get(), titles[1]));

        // A second toggle brings the captions back, again after one second on the current page,
        // and on the neighbour too.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, captions(controller.get(), titles[1]));
        assertEquals(View.VISIBLE, captions(controller.get(), titles[2]));
    }
}
