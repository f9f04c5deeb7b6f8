/*
 * Stand-in for the ad service, which is not rebuilt here: it loads no ad and keeps the ad
 * container out of sight, so that the screens run without it.
 */
package landator.cabin.lake.house;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import landator.cabin.lake.house.ads.AdConfig;

public final class AdLoader {

    private AdLoader() {
    }

    public static void load(Activity activity, LinearLayout container) {
        load(activity, container, AdConfig.CONTENT);
    }

    public static void load(Activity activity, LinearLayout container, AdConfig placement) {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}
