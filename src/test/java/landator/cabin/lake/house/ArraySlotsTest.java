/*
 * Checks ArraySlots under Robolectric: set ignores indexes outside its capacity and get reads them
 * as null, equality and hash codes follow the swatches held, and toString lists every slot up to
 * the last one set.
 */
package landator.cabin.lake.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArraySlotsTest {

    @Test
    public void keepsOnlySwatchesWithinItsCapacity() {
        // Capacity 2 gives slots 0 and 1, so only the swatch at 1 is kept.
        ArraySlots slots = new ArraySlots(2);
        slots.set(-1, new Swatch(1));
        slots.set(2, new Swatch(2));
        slots.set(1, new Swatch(3));

        assertNull(slots.get(-1));
        assertNull(slots.get(0));
        assertEquals(new Swatch(3), slots.get(1));
        assertNull(slots.get(2));
    }

    @Test
    public void equalsSlotsWithEqualSwatches() {
        ArraySlots slots = new ArraySlots();
        slots.set(1, new Swatch(0xFF112233));
        ArraySlots same = new ArraySlots();
        same.set(1, new Swatch(0xFF112233));
        ArraySlots other = new ArraySlots();
        other.set(1, new Swatch(0xFF445566));

        assertEquals(slots, same);
        assertEquals(slots.hashCode(), same.hashCode());
        assertNotEquals(slots, other);
    }

    @Test
    public void listsItsSwatchesUpToTheLastOne() {
        ArraySlots slots = new ArraySlots();
        slots.set(1, new Swatch(0xFF112233));

        // Slot 0 was never set, so it prints as null after the class's full name.
        assertEquals("landator.cabin.lake.house.ArraySlots{0:null, 1:Swatch{#FF112233}}", slots.toString());
    }
}
