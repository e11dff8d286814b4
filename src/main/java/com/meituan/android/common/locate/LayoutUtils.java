/*
 * Helpers for building a LinearLayout with a given orientation and gravity, and for a fixed list
 * of sizes one to eight.
 */
package com.meituan.android.common.locate;

import android.content.Context;
import android.widget.LinearLayout;

public final class LayoutUtils {

    public static LinearLayout createLayout(Context context, int orientation, int alignment) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        layout.setGravity(alignment);
        return layout;
    }

    public static int[] getDefaultSizes() {
        return new int[]{1, 2, 3, 4, 5, 6, 7, 8};
    }
}
