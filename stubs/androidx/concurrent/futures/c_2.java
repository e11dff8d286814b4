/**
 * Stand-in for a shrinker-made helper class left in this library package: an int-coded enum's
 * value, text styling from a resource, and appending to a StringBuilder.
 */
package androidx.concurrent.futures;

import android.content.Context;
import android.widget.TextView;

public final class c_2 {
    private c_2() {}

    /** The value sent for an int-coded enum constant: the code itself. */
    public static Integer b(int value) {
        return value;
    }

    /**
     * Styles {@code view} from {@code resId}: a color resource sets the text color, any other
     * resource (a style) is applied as the text appearance.
     */
    public static void c(Context context, int resId, TextView view) {
        if ("color".equals(context.getResources().getResourceTypeName(resId))) {
            view.setTextColor(context.getColorStateList(resId));
        } else {
            view.setTextAppearance(resId);
        }
    }

    /** Appends three strings to {@code sb}. */
    public static StringBuilder d(StringBuilder sb, String s1, String s2, String s3) {
        sb.append(s1);
        sb.append(s2);
        sb.append(s3);
        return sb;
    }
}
