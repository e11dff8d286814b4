/** Stand-in for a shrinker-made helper class left in this library package: logs a message with a value appended. */
package androidx.appcompat.widget;

import android.util.Log;

public final class a1 {
    private a1() {}

    /** Appends {@code value} to {@code message} and logs the text under {@code tag}. */
    public static void b(StringBuilder message, Object value, String tag) {
        message.append(value);
        Log.i(tag, message.toString());
    }
}
