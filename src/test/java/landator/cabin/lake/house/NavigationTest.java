/*
 * Checks movement between screens. The launcher intent should open Gallery84378 with the title
 * "Gallery 1". The drawer lists every gallery and starts each one except the current one. The Up
 * button on every photo screen starts its own gallery and finishes the photo screen.
 */
package landator.cabin.lake.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void launcherOpensTheFirstGalleryWithItsTitle() throws Exception {
        // The launch intent is resolved from the manifest, and its class is loaded by name, so the
        // test follows whatever the manifest declares as the launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();

        assertEquals(Gallery84378.class, activity.getClass());
        assertEquals("Gallery 1", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void drawerReachesEveryGallery() throws Exception {
        Activity activity = Screens.open("Gallery84378", 0).get();
        ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);

        // The drawer has one row per entry of GALLERIES, labelled from 1, so row i reads "Gallery
        // " + (i + 1).
        assertEquals(Screens.GALLERIES.length, drawer.getCount());
        for (int i = 0; i < drawer.getCount(); i++) {
            assertEquals("Gallery " + (i + 1), drawer.getItemAtPosition(i));
            // Position and id are both i; the row view comes from getChildAt, so every row must be
            // laid out.
            drawer.performItemClick(drawer.getChildAt(i), i, i);
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Row 0 is the gallery already on screen, so choosing it must start nothing.
            if (i == 0) {
                assertNull(started);
            } else {
                // For example, row 1 must start Gallery84379, since GALLERIES[1] is 84379.
                assertEquals("landator.cabin.lake.house.Gallery" + Screens.GALLERIES[i], started.getComponent().getClassName());
            }
        }
    }

    @Test
    public void upFromAPhotoReturnsToItsGallery() throws Exception {
        for (int gallery : Screens.GALLERIES) {
            Activity photo = Screens.open("Gallery" + gallery + "_Content", 0).get();
            ShadowActivity shadow = shadowOf(photo);

            // android.R.id.home is the Up button; clickMenuItem returns true only when the
            // activity handles it.
            assertTrue(shadow.clickMenuItem(android.R.id.home));

            assertEquals("landator.cabin.lake.house.Gallery" + gallery,
                    shadow.getNextStartedActivity().getComponent().getClassName());
            // Besides starting the gallery, the photo screen must also be finishing.
            assertTrue(photo.isFinishing());
        }
    }
}
