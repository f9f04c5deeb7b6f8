/*
 * Adds a banner view to a container and, for bottom or top positions with auto-hide enabled,
 * schedules it to slide off screen after a delay. Subclasses decide through shouldShow whether to
 * show the banner, supply the layout through getLayoutId and fill the inflated view in bindView.
 * show calls these, adds the view whenever inflation produced one, and then chooses the hide
 * behavior from the position.
 */
package landator.cabin.lake.house;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

public abstract class SlideInBanner {

    boolean shown = false;
    BannerListener listener;
    private boolean pending = false;

    /**
     * Returns true when a view was added, and false for a null activity or container, a false
     * shouldShow or a null inflater. position must be between 1 and the number of Position values,
     * since it indexes CASES after subtracting 1.
     */
    public boolean show(Activity activity, ViewGroup container, int position) {
        boolean added;
        if (activity != null && container != null) {
            added = false;
            LayoutInflater inflater = activity.getLayoutInflater();
            int layoutId = this.getLayoutId();
            View view;
            if (this.shouldShow() && inflater != null) {
                // Inflating with a null parent leaves the layout params to addView on the
                // container.
                view = inflater.inflate(layoutId, null);
                if (view != null) {
                    // bindView's boolean result is not checked; the view is added either way.
                    this.bindView(activity, view);
                }
            } else {
                view = null;
            }

            if (view != null) {
                container.addView(view);
                switch (PositionCases.CASES[position - 1]) {
                    case 1:
                        if (BannerConfig.AutoHide.isEnabled(activity)) {
                            // The Handler posts to the looper of the thread that calls show.
                            Handler handler = new Handler();
                            // Slides the view down from its own position by its full height (toY
                            // 1.0, relative to itself), over 500 ms with acceleration.
                            TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 1.0F);
                            animation.setDuration(500L);
                            animation.setInterpolator(new AccelerateInterpolator(1.0F));
                            animation.setAnimationListener(new BannerAnimationListener(view));
                            // slide the banner out after 20 seconds
                            handler.postDelayed(new StartAnimationTask(view, animation), 20000L);
                            // This case returns directly, with the same true result that the break
                            // path would give.
                            return true;
                        }
                        break;
                    case 2:
                        if (BannerConfig.AutoHide.isEnabled(activity)) {
                            Handler handler = new Handler();
                            // The top banner moves up by its own height instead (toY -1.0).
                            TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, -1.0F);
                            animation.setDuration(500L);
                            animation.setInterpolator(new AccelerateInterpolator(1.0F));
                            animation.setAnimationListener(new BannerAnimationListener(view));
                            handler.postDelayed(new StartAnimationTask(view, animation), 20000L);
                        }
                        break;
                    // FIXED and any unmapped position add the view with no auto-hide.
                    default:
                        break;
                }
                added = true;
            }
        } else {
            added = false;
        }

        return added;
    }

    protected abstract boolean shouldShow();

    protected abstract boolean bindView(Activity activity, View view);

    protected abstract int getLayoutId();

    /**
     * These lifecycle hooks are empty here; subclasses override only the ones they need.
     */
    protected void onStart(Activity activity) {

    }

    protected void onStop(Activity activity) {

    }

    protected void onDestroy(Activity activity) {

    }

    // Maps each banner position to its case in show()
    private static final class PositionCases {
        static final int[] CASES = new int[BannerConfig.Position.values().length];

        static {
            // The Position constants start at 1, hence the subtraction; any entry left unassigned
            // stays 0 and reaches the default case in show.
            CASES[BannerConfig.Position.BOTTOM - 1] = 1;
            CASES[BannerConfig.Position.TOP - 1] = 2;
            CASES[BannerConfig.Position.FIXED - 1] = 3;
        }
    }
}
