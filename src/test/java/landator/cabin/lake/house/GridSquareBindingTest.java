/*
 * Tests the generated binding for grid_square_scrim_title_01 without an activity. The bind helper
 * inflates the layout and sets the GridItem and ItemData variables. It then idles the main looper
 * so the pending bindings run before any assertion. The tests cover the title and the placeholder
 * colour, forwarding of clicks and long clicks, rebinding when the item changes, and rejection of
 * a view inflated from another layout.
 */
package landator.cabin.lake.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cabin.lake.house.databinding.GridSquareBinding;

@RunWith(RobolectricTestRunner.class)
public class GridSquareBindingTest {

    private static View inflate(int layout) {
        // A null parent makes the inflated view a detached root, which is the form the binding's
        // bind() receives.
        return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null);
    }

    private static GridSquareBinding bind(GridItem item, ItemData data) {
        GridSquareBinding binding = GridSquareBinding.bind(inflate(R.layout.grid_square_scrim_title_01), null);
        // The variables are set by raw numeric id, so 25 and 23 must stay in step with the ids the
        // binding class assigns; an unknown id leaves the variable unset.
        binding.setVariable(25, item);
        binding.setVariable(23, data);
        // The binding applies its values on the main looper, not at once, so the test idles the
        // looper before it reads any view.
        shadowOf(Looper.getMainLooper()).idle();
        return binding;
    }

    @Test
    public void showsTitleAndPlaceholderOfSwatch1() {
        GridItem item = new GridItem();
        item.setTitle("Lake at dawn");
        item.swatches = new ArraySlots();
        // Only swatch slot 1 is filled, so the expected background colour can come only from that
        // slot.
        item.swatches.set(1, new Swatch(0xFF336699));

        GridSquareBinding binding = bind(item, null);

        assertEquals("Lake at dawn", binding.title.getText().toString());
        assertEquals(0xFF336699, ((ColorDrawable) binding.image.getBackground()).getColor());
    }

    @Test
    public void passesClicksAndLongClicksToTheItem() {
        GridItem item = new GridItem();
        // One-element arrays let the lambda record what it receives, because a lambda may capture
        // only effectively final locals.
        View[] clicked = new View[1];
        ItemData[] clickedData = new ItemData[1];
        item.onItemClickListener = (view, data) -> {
            clicked[0] = view;
            clickedData[0] = data;
        };
        item.onItemLongClickListener = () -> true;
        ItemData data = new ItemData();
        GridSquareBinding binding = bind(item, data);

        binding.root.performClick();

        assertSame(binding.root, clicked[0]);
        assertSame(data, clickedData[0]);
        // performLongClick returns the listener's result, which is true here.
        assertTrue(binding.root.performLongClick());
    }

    @Test
    public void rebindsTheTitleWhenTheItemChanges() {
        GridItem item = new GridItem();
        item.setTitle("Before");
        GridSquareBinding binding = bind(item, null);

        item.setTitle("After");
        // Changing the title alone does not update the view; the looper has to run the rebinding
        // first.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("After", binding.title.getText().toString());
    }

    @Test
    public void refusesAViewOfAnotherLayout() {
        RuntimeException refusal = assertThrows(RuntimeException.class,
                () -> GridSquareBinding.bind(inflate(R.layout.data_dummy), null));

        // The message names the tag that was found, "layout/data_dummy_0", so it shows which
        // layout was passed by mistake.
        assertEquals("view tag isn't correct on view:layout/data_dummy_0", refusal.getMessage());
    }
}
