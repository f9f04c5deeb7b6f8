/*
 * Stores Swatch values in a fixed-capacity array addressed by index. The array is allocated on the
 * first in-range set, and the class tracks one past the highest index given a value. get, equals,
 * hashCode and toString all work from that size together with the array contents.
 */
package landator.cabin.lake.house;

import java.util.Arrays;

public final class ArraySlots implements Slots {

    private int capacity;
    // one past the highest index that was given a non-null value
    private int size;
    private Swatch[] slots;

    public ArraySlots() {
        // The default capacity is 10 slots.
        this(10);
    }

    public ArraySlots(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public final Swatch get(int index) {
        // Reads that are out of range, beyond size, or made before the array exists return null;
        // for example, after set(4, s) on a default instance, get(4) is s and get(7) is null.
        return index >= 0 && index < size && slots != null ? slots[index] : null;
    }

    @Override
    public final void set(int index, Swatch swatch) {
        // Indices outside 0 to capacity - 1 are ignored without an error, so set(12, s) on a
        // default instance changes nothing.
        if (index >= 0 && index < capacity) {
            if (slots == null) {
                slots = new Swatch[capacity];
            }

            slots[index] = swatch;
            // Storing null never lowers size, so a cleared last slot is still counted and printed.
            if (swatch != null && index >= size) {
                size = index + 1;
            }

        }
    }

    @Override
    public final boolean equals(Object o) {
        boolean equal = true;
        if (o != this) {
            if (o == null) {
                equal = false;
            } else if (!this.getClass().equals(o.getClass())) {
                equal = false;
            } else {
                ArraySlots other = (ArraySlots) o;
                // Arrays.equals requires equal lengths, so once both arrays exist, instances with
                // different capacities are unequal even when they hold the same swatches.
                if (EqualityUtil.areEqual(this.size, other.size) && Arrays.equals(this.slots, other.slots)) {
                    equal = true;
                } else {
                    equal = false;
                }
            }
        }

        return equal;
    }

    @Override
    public final int hashCode() {
        return Hashes.combineAll(Hashes.combine(23, this.size), this.slots);
    }

    @Override
    public final String toString() {
        String text = this.getClass().getName() + "{";

        // Only indices below size are printed; size is above 0 only after the array has been
        // allocated, so slots is not null inside the loop.
        for (int index = 0; index < this.size; ++index) {
            if (index > 0) {
                text = text + ", ";
            }

            if (this.slots[index] == null) {
                text = text + index + ":" + "null";
            } else {
                text = text + index + ":" + this.slots[index].toString();
            }
        }

        return text + "}";
    }
}
