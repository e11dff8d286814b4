/** Stand-in for shrinker-made helpers left in this library package: string building and Kotlin parameter checks. */
package android.support.v4.media;

import android.graphics.Outline;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class a {
    private a() {}

    /** The text form of an int value. */
    public static String a(int value) {
        return String.valueOf(value);
    }

    /** Checks an outline provider's non-null parameters and returns the view's width. */
    public static int b(View view, String viewName, Outline outline, String outlineName) {
        Intrinsics.checkNotNullParameter(view, viewName);
        Intrinsics.checkNotNullParameter(outline, outlineName);
        return view.getWidth();
    }

    /** {@code prefix} followed by {@code value}. */
    public static String c(String prefix, int value) {
        return prefix + value;
    }

    /** Appends three strings to {@code sb} and returns the whole text. */
    public static String d(StringBuilder sb, String s1, String s2, String s3) {
        sb.append(s1);
        sb.append(s2);
        sb.append(s3);
        return sb.toString();
    }
}
