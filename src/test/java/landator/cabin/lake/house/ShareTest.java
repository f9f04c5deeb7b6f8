/*
 * Checks sharing of photo 1 on every gallery and photo screen from Screens.all. Screens.choose
 * picks the share action the way each screen offers it. The shared stream must be the photo's
 * asset path served through the app's own file provider, wrapped in an ACTION_SEND inside a
 * chooser. Photo screens must also share from their own context menu.
 */
package landator.cabin.lake.house;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class ShareTest {

    /**
     * The expected URI is this prefix plus the asset folder and file name, for example the prefix
     * followed by "Gallery84378/gallery_581627_182190_84378/" and the file name.
     */
    private static final String PROVIDER = "content://landator.cabin.lake.house.provider.FileAssetProvider/";

    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Screens.all();
    }

    private final String screen;

    public ShareTest(String screen) {
        this.screen = screen;
    }

    private static Uri sharedPhoto(Activity activity) {
        // Each call takes the next started activity, so every share must be checked once and in
        // order.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The SEND intent must declare image/jpeg.
        assertEquals("image/jpeg", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void sharesThePhotoThroughTheAppsProvider() throws Exception {
        Activity activity = Screens.open(screen, 1).get();
        Uri photo = Uri.parse(PROVIDER + Screens.folder(screen) + Screens.array(screen, "photo_files")[1]);

        // On a gallery this selects a context item with group 3 and id 1; on a photo screen it
        // clicks the options item.
        Screens.choose(activity, R.id.share, 1);

        assertEquals(photo, sharedPhoto(activity));
        if (!Screens.isGallery(activity)) {
            // the photo's own context menu shares it too
            ContextMenuBuilder menu = new ContextMenuBuilder(activity);
            // The menu is built with null for the view and the menu info, so the photo screen must
            // fill it without them.
            activity.onCreateContextMenu(menu, null, null);
            for (int i = 0; i < menu.size(); i++) {
                // Group 3 marks the share items, as in the gallery's context menu.
                if (menu.getItem(i).getGroupId() == 3) {
                    activity.onContextItemSelected(menu.getItem(i));
                }
            }
            assertEquals(photo, sharedPhoto(activity));
        }
    }
}
