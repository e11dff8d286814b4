/** Stand-in for a shrinker-made helper class left in this library package: builds a plain LinearLayout. */
package androidx.core.app;

import android.content.Context;
import android.widget.LinearLayout;

public final class d_2 {
    private d_2() {}

    /** A LinearLayout with the given orientation (LinearLayout.HORIZONTAL or VERTICAL). */
    public static LinearLayout b(Context context, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        return layout;
    }
}
