/** Stand-in for a shrinker-made helper class left in this package: builds a plain LinearLayout with an orientation and a gravity. */
package com.meituan.android.common.locate;

import android.content.Context;
import android.widget.LinearLayout;

public final class f {
    private f() {}

    /** A LinearLayout with the given orientation (LinearLayout.HORIZONTAL or VERTICAL) and gravity. */
    public static LinearLayout b(Context context, int orientation, int gravity) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        layout.setGravity(gravity);
        return layout;
    }
}
