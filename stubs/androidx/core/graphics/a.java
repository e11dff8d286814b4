/** Stand-in for a shrinker-made color helper left in this library package. */
package androidx.core.graphics;

public final class a {
    private a() {}

    /** {@code color} with its alpha replaced by {@code alpha} (0 to 255). */
    public static Integer e(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }
}
