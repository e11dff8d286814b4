/** Stand-in for a shrinker-made log helper that sits in a library package: logs a message and the exception at a log priority. */
package androidx.recyclerview.widget;

import android.util.Log;

public final class f {
    private f() {}

    /** Logs {@code message} followed by the exception's message at {@code priority} (android.util.Log levels). */
    public static void c(Throwable e, StringBuilder message, int priority) {
        message.append(e.getMessage());
        Log.println(priority, "Locate", message.toString());
    }
}
