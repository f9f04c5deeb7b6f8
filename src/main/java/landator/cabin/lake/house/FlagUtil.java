/*
 * Tests bit 3 (value 8): for example, 12 gives true and 4 gives false.
 */
package landator.cabin.lake.house;

public final class FlagUtil {

    public static boolean isBit3Set(int flags) {
        return (flags & 8) != 0;
    }
}
