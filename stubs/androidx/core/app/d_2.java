/**
 * Stand-in for a shrinker-made helper class left in this library package: logs a caught exception
 * after a message, builds a plain LinearLayout, makes a thread-safe set, and prints an int state.
 */
package androidx.core.app;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class d_2 {
    private d_2() {}

    /** A LinearLayout with the given orientation (LinearLayout.HORIZONTAL or VERTICAL). */
    public static LinearLayout b(Context context, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        return layout;
    }

    /** An empty set that may be used from several threads. */
    public static <T> Set<T> c() {
        return Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());
    }

    /** Logs {@code message} followed by the exception's message under {@code tag}. */
    public static void d(Throwable e, CharSequence message, String tag) {
        Log.e(tag, message + String.valueOf(e.getMessage()), e);
    }

    /** The text form of an int state value. */
    public static String e(int state) {
        return String.valueOf(state);
    }
}
