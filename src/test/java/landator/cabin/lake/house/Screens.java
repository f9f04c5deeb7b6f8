package landator.cabin.lake.house;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helpers: the app's screens by gallery number, opened the way the app opens them.
 */
final class Screens {

    static final int[] GALLERIES = {84378, 84379, 84380, 84381, 84382, 84383};

    private Screens() {
    }

    static List<Object[]> each(String suffix) {
        List<Object[]> screens = new ArrayList<>();
        for (int gallery : GALLERIES) {
            screens.add(new Object[] {"Gallery" + gallery + suffix});
        }
        return screens;
    }

    static List<Object[]> all() {
        List<Object[]> screens = each("");
        screens.addAll(each("_Content"));
        return screens;
    }

    static String folder(String screen) {
        String number = screen.substring(7, 12);
        return "Gallery" + number + "/gallery_581627_182190_" + number + "/";
    }

    static String[] array(String screen, String kind) {
        android.content.res.Resources resources = RuntimeEnvironment.getApplication().getResources();
        return resources.getStringArray(resources.getIdentifier(screen.substring(0, 12) + "_" + kind, "array",
                RuntimeEnvironment.getApplication().getPackageName()));
    }

    /**
     * Opens the screen; a photo screen at the given photo, as a thumbnail's tap does. Image
     * decoding runs at once, its results arrive on the main looper.
     */
    static ActivityController<? extends Activity> open(String screen, int position) throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Class<? extends Activity> type = Class.forName("landator.cabin.lake.house." + screen).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("index_position", position);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static boolean isGallery(Activity activity) {
        return !activity.getClass().getSimpleName().endsWith("_Content");
    }

    /**
     * Chooses the action (R.id.share or R.id.set_as_wallpaper) for the photo at the position:
     * from the thumbnail's context menu on a gallery, from the options menu on a photo screen.
     */
    static void choose(Activity activity, int action, int position) {
        if (isGallery(activity)) {
            RoboMenuItem item = new RoboMenuItem(position);
            item.setGroupId(action == R.id.share ? 3 : 1);
            activity.onContextItemSelected(item);
        } else {
            shadowOf(activity).clickMenuItem(action);
        }
    }

    /**
     * The live page of a photo screen that shows the given title.
     */
    static Fragment page(Activity activity, String title) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null
                    && title.contentEquals(((TextView) fragment.getView().findViewById(R.id.title)).getText())) {
                return fragment;
            }
        }
        return null;
    }
}
