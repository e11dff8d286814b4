/**
 * Stand-in for a shrinker-made helper class left in this library package: the helper of an enum
 * that the shrinker turned into ints (the value is the ordinal plus one; 0 stands for null).
 */
package androidx.constraintlayout.solver;

public final class h {
    private h() {}

    /** The ordinal of an int-coded enum value. */
    public static int b(int value) {
        return value - 1;
    }
}
