package landator.cabin.lake.house;

import android.content.res.ColorStateList;
import android.databinding.BaseObservable;
import android.support.v4.widget.ImageViewCompat;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

/**
 * One square of a grid: a title on an image, colours, and what a click or long click does. A grid
 * square's binding watches it and shows its changes.
 */
public class GridItem extends BaseObservable {

    /** Property id: the title changed. */
    public static final int TITLE = 45;

    public interface ImageSource {
        /** What to load, in any form Glide takes (a path, a Uri, a file). */
        Object get();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ItemData data);
    }

    public interface OnItemLongClickListener {
        /** True when the long click was handled. */
        boolean onItemLongClick();
    }

    /** Loading a grid item's image. */
    public static final class ImageLoad {

        private ImageLoad() {
        }

        /** What to load into an image view, and how. */
        public static final class Spec {

            /** Style 1 crops the image to fill the view; any other fits it inside. */
            public static final int CROP = 1;

            final Object source;
            final ColorStateList tint;
            public int style;
            /** The colour the image is shown on. */
            public int backgroundColor;

            Spec(Object source, ColorStateList tint) {
                this.source = source;
                this.tint = tint;
            }

            /** This spec with the image tinted by tint. */
            public Spec withTint(ColorStateList tint) {
                Spec spec = new Spec(source, tint);
                spec.style = style;
                spec.backgroundColor = backgroundColor;
                return spec;
            }
        }
    }

    private CharSequence title;
    public int backgroundColor;
    public ImageSource imageSource;
    public Slots swatches;
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;

    public CharSequence title() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        notifyPropertyChanged(TITLE);
    }

    /** The spec to load this item's image with; null when it has none. */
    public ImageLoad.Spec imageSpec() {
        Object source = imageSource != null ? imageSource.get() : null;
        return source != null ? new ImageLoad.Spec(source, null) : null;
    }

    /** Has Glide load what spec says into view; with no spec, clears the view. */
    public static void loadImage(ImageView view, ImageLoad.Spec spec) {
        if (spec == null) {
            Glide.clear(view);
            view.setImageDrawable(null);
            return;
        }

        ImageViewCompat.setImageTintList(view, spec.tint);
        DrawableTypeRequest<Object> request = Glide.with(view.getContext()).load(spec.source);
        if (spec.style == ImageLoad.Spec.CROP) {
            request.centerCrop().into(view);
        } else {
            request.fitCenter().into(view);
        }
    }
}
