/**
 * Stand-in for a shrinker-made helper class left in this library package: the helpers of an enum
 * that the shrinker turned into ints (the value is the ordinal plus one; 0 stands for null).
 */
package androidx.constraintlayout.solver;

public final class h {
    private h() {}

    /** Whether two int-coded enum values are the same constant. */
    public static boolean a(int first, int second) {
        return first == second;
    }

    /** The ordinal of an int-coded enum value. */
    public static int b(int value) {
        return value - 1;
    }

    /** All values of an int-coded enum with {@code count} constants, in order. */
    public static int[] c(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
