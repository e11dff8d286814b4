/** Stand-in for a shrinker-made helper class left in this library package: the helpers of an int-coded target-type enum. */
package androidx.core.app;

public final class h {
    private h() {}

    /** The value sent for an int-coded type: the code itself. */
    public static int a(int type) {
        return type;
    }

    /** A key prefix that tells the int-coded types apart. */
    public static String e(int type) {
        return type + ":";
    }
}
