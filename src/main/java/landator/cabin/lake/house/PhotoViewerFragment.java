/*
 * newInstance packs the page's asset path, texts and caption state into the arguments and keeps
 * the bitmap cache in a plain field. A page that the pager rebuilds lacks that field until
 * onCreateView fetches the shared cache. onCreateView tags the photo with its asset path, then
 * either shows the cached image at once or leaves the decode task to set it. setCaptionsVisible
 * writes the state back into the arguments, so a view created later starts as last chosen.
 */
package landator.cabin.lake.house;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo screen: the photo with its title and caption, which can be shown or hidden.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ASSET_PATH = "asset_path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captions_visible";
    private static final long FADE_MILLIS = 300;

    private BitmapCache bitmapCache;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, BitmapCache bitmapCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ASSET_PATH, assetPath);
        arguments.putString(TITLE, title);
        arguments.putString(CAPTION, caption);
        arguments.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(arguments);
        fragment.bitmapCache = bitmapCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        Bundle arguments = getArguments();
        ((TextView) view.findViewById(R.id.title)).setText(arguments.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(arguments.getString(CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        showCaptionPanel(arguments.getBoolean(CAPTIONS_VISIBLE));

        String assetPath = arguments.getString(ASSET_PATH);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // Set before loading so the decode task can tell whether the view still wants this asset.
        photo.setTag(assetPath);
        if (bitmapCache == null) {
            // a page the pager rebuilt from its saved state
            bitmapCache = BitmapCache.getInstance(getActivity());
        }
        BitmapDrawable cached = bitmapCache.loadBitmap(assetPath, new BitmapLoadTask(photo, assetPath));
        if (cached != null) {
            photo.setImageDrawable(cached);
        }
        // Long pressing the photo opens the hosting activity's context menu.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    /**
     * Shows or hides the title and caption, fading them when asked to.
     */
    public void setCaptionsVisible(final boolean visible, boolean fade) {
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        // Before onCreateView there is no panel, and the stored argument alone carries the choice.
        if (captionPanel == null) {
            return;
        }
        // A cancelled fade skips its end action, so it cannot undo this newer call.
        captionPanel.animate().cancel();
        if (fade) {
            // Starts from the opposite opacity and makes the panel visible, so both fading in and
            // fading out can be seen.
            captionPanel.setAlpha(visible ? 0f : 1f);
            captionPanel.setVisibility(View.VISIBLE);
            captionPanel.animate().alpha(visible ? 1f : 0f).setDuration(FADE_MILLIS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    showCaptionPanel(visible);
                }
            });
        } else {
            showCaptionPanel(visible);
        }
    }

    private void showCaptionPanel(boolean visible) {
        // Resets the opacity that a fade out left at zero, so a later unfaded show is not
        // invisible.
        captionPanel.setAlpha(1f);
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
