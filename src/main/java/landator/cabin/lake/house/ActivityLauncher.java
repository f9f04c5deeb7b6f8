package landator.cabin.lake.house;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens another screen of the app from the given one.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
