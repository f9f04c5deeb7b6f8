package landator.cabin.lake.house;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.widget.ImageView;

public final class ImageBindings {

    private ImageBindings() {
    }

    /** Shows placeholder behind the image view's image, so it fills the view until the image does. */
    public static void setPlaceholder(ImageView view, Drawable placeholder) {
        ViewCompat.setBackground(view, placeholder);
    }
}
