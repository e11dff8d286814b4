/** Stand-in for a shrinker-made string helper left in this library package: starts a StringBuilder. */
package android.support.v4.media;

public final class b_2 {
    private b_2() {}

    /** A new StringBuilder holding {@code s}. */
    public static StringBuilder a(String s) {
        return new StringBuilder(s);
    }
}
