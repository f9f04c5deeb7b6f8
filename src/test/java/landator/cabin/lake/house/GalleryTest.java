/*
 * Runs the gallery checks once for each gallery activity that Screens.each("") names, such as
 * "Gallery84378". Each test opens its gallery at position 0 through Screens.open. That helper runs
 * image decoding at once and drains the main looper, so the RecyclerView rows and their bitmaps
 * are already in place when the assertions run. The tests cover the decoded thumbnails, the tap
 * that opens the matching "_Content" photo screen at the tapped index, and the long-press context
 * menu.
 */
package landator.cabin.lake.house;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {

    /**
     * The "{0}" pattern labels each run with its gallery name, so a failure report names the
     * gallery.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Screens.each("");
    }

    private final String gallery;

    public GalleryTest(String gallery) {
        this.gallery = gallery;
    }

    @Test
    public void showsEveryThumbnailDecodedFromItsAsset() throws Exception {
        Activity activity = Screens.open(gallery, 0).get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        String[] thumbnails = Screens.array(gallery, "photo_index_files");

        // Every thumbnail has to be laid out as a child at once, because children are matched to
        // the photo_index_files entries by index.
        assertEquals(thumbnails.length, grid.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            // The asset path is the folder plus the file name; for Gallery84378 the folder is
            // "Gallery84378/gallery_581627_182190_84378/".
            Bitmap asset = BitmapFactory.decodeStream(activity.getAssets().open(Screens.folder(gallery) + thumbnails[i]));
            // Only the width and the pixel at (10, 10) are compared, which assumes every thumbnail
            // is at least 11 pixels on each side.
            assertEquals(asset.getWidth(), shown.getWidth());
            assertEquals(asset.getPixel(10, 10), shown.getPixel(10, 10));
        }
    }

    @Test
    public void tapOpensThePhotoScreenAtThatPhoto() throws Exception {
        Activity activity = Screens.open(gallery, 0).get();

        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(2).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("landator.cabin.lake.house." + gallery + "_Content", started.getComponent().getClassName());
        // The position travels in the "index_position" extra; the -1 default makes a missing extra
        // fail instead of reading as 0.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatPhoto() throws Exception {
        Activity activity = Screens.open(gallery, 0).get();
        ContextMenu menu = new ContextMenuBuilder(activity);

        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(1).createContextMenu(menu);

        assertEquals(2, menu.size());
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
        // Group 1 (wallpaper) and group 3 (share) are the ids Screens.choose gives its synthetic
        // items, so those tests route the same way as this real menu.
        assertEquals(1, menu.getItem(0).getGroupId());
        assertEquals("Share", menu.getItem(1).getTitle().toString());
        assertEquals(3, menu.getItem(1).getGroupId());
        // The item id equals the long-pressed row index (1), so the id carries the photo position.
        assertEquals(1, menu.getItem(1).getItemId());
    }
}
