package landator.cabin.lake.house;

import java.util.Arrays;

/**
 * Builds hash codes from a seed and further values.
 */
public final class Hashes {

    private Hashes() {
    }

    public static int combine(int seed, int value) {
        return 31 * seed + value;
    }

    public static int combineAll(int seed, Object[] values) {
        return combine(seed, Arrays.hashCode(values));
    }
}
