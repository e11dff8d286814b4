/**
 * Stand-in for a shrinker-made helper class left in this library package: logs a caught exception
 * after a message, finishes a StringBuilder, and gives the text form of an int-coded value.
 */
package androidx.constraintlayout.solver.widgets;

import android.util.Log;

public final class g {
    private g() {}

    /** The text form of an int-coded value (the original constant names are not known). */
    public static String b(int value) {
        return String.valueOf(value);
    }

    /** Appends {@code value} and {@code last} to {@code sb} and returns the whole text. */
    public static String c(StringBuilder sb, Object value, String last) {
        sb.append(value);
        sb.append(last);
        return sb.toString();
    }

    /** Logs {@code message} followed by the exception's message under {@code tag}. */
    public static void e(Throwable e, CharSequence message, String tag) {
        Log.e(tag, message + String.valueOf(e.getMessage()), e);
    }
}
