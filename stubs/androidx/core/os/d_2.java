/** Stand-in for a shrinker-made string helper left in this library package. */
package androidx.core.os;

public final class d_2 {
    private d_2() {}

    /** {@code prefix}, the number, then {@code suffix}. */
    public static String a(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }
}
