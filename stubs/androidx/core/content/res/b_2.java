/** Stand-in for a shrinker-made helper class left in this library package: linear interpolation and exception logging. */
package androidx.core.content.res;

import android.util.Log;

public final class b_2 {
    private b_2() {}

    /** (end - start) * fraction + base: the value at {@code fraction} of the way from start to end when base is start. */
    public static float a(float end, float start, float fraction, float base) {
        return (end - start) * fraction + base;
    }

    /** Logs {@code message} followed by the exception's message under {@code tag}. */
    public static void c(Throwable e, CharSequence message, String tag) {
        Log.e(tag, message + String.valueOf(e.getMessage()), e);
    }
}
