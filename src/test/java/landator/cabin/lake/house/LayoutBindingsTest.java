/*
 * Inflates photo_index_main and data_dummy with no parent and checks that each field of their
 * generated bindings is the same view instance the hierarchy or findViewById gives.
 */
package landator.cabin.lake.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cabin.lake.house.databinding.DataDummyBinding;
import app.cabin.lake.house.databinding.PhotoIndexMainBinding;

@RunWith(RobolectricTestRunner.class)
public class LayoutBindingsTest {

    private static View inflate(int layout) {
        return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null);
    }

    @Test
    public void bindsPhotoIndexMainToItsViews() {
        View root = inflate(R.layout.photo_index_main);

        PhotoIndexMainBinding binding = PhotoIndexMainBinding.bind(root, null);

        // The root of photo_index_main is itself the drawer layout, and the coordinator is its
        // first child.
        assertSame(root, binding.drawerLayout);
        assertSame(((ViewGroup) root).getChildAt(0), binding.coordinator);
        assertSame(root.findViewById(R.id.background_image), binding.backgroundImage);
        // The bannerAdContainer field points at the view with id bannerAdStaticContainer, so the
        // field name does not follow the id here.
        assertSame(root.findViewById(R.id.bannerAdStaticContainer), binding.bannerAdContainer);
        assertSame(root.findViewById(R.id.bannerScrimStart), binding.bannerScrimStart);
        assertSame(root.findViewById(R.id.bannerScrim), binding.bannerScrim);
        assertSame(root.findViewById(R.id.bannerDivider), binding.bannerDivider);
        assertSame(root.findViewById(R.id.contentAdLayout), binding.contentAdLayout);
    }

    @Test
    public void bindsDataDummyToItsRoot() {
        View root = inflate(R.layout.data_dummy);

        // The container field of data_dummy is the root view itself.
        assertSame(root, DataDummyBinding.bind(root, null).container);
    }
}
