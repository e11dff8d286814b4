/** Stand-in for a shrinker-made helper class left in this library package: an int-coded comment type's value. */
package androidx.concurrent.futures;

public final class b_2 {
    private b_2() {}

    /** The value sent for an int-coded comment type: the code itself. */
    public static Integer b(int value) {
        return value;
    }
}
