/*
 * Animation listener that hides its view once the animation finishes; it ignores start and repeat
 * events.
 */
package landator.cabin.lake.house;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the banner once it has slid out.
 */
public class BannerAnimationListener implements Animation.AnimationListener {

    private final View view;

    public BannerAnimationListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the view also gives up its layout space.
        this.view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
