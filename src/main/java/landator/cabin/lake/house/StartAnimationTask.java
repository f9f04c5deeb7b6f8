/*
 * A Runnable that starts a given animation on a given view, so that the start can be posted or
 * delayed like any other task.
 */
package landator.cabin.lake.house;

import android.view.View;
import android.view.animation.Animation;

/**
 * Starts the banner's slide when it runs.
 */
public class StartAnimationTask implements Runnable {

    private final View view;
    private final Animation animation;

    public StartAnimationTask(View view, Animation animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void run() {
        this.view.startAnimation(this.animation);
    }
}
