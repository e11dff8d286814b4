/** Stand-in for a shrinker-made string helper that sits in a library package: joins four values. */
package androidx.vectordrawable.graphics.drawable;

public final class b_2 {
    private b_2() {}

    public static String a(Object v1, Object v2, Object v3, Object v4) {
        return String.valueOf(v1) + v2 + v3 + v4;
    }
}
