/*
 * Static helper that compares two int values with ==; the class cannot be instantiated.
 */
package landator.cabin.lake.house;

public final class EqualityUtil {

    private EqualityUtil() {
    }

    public static boolean areEqual(int a, int b) {
        return a == b;
    }
}
