/** Stand-in for the maker's risk-verification SDK: screen facts (size and status bar height, cached once read) and whether an activity can still be used. */
package com.meituan.android.yoda.util;

import android.app.Activity;

public final class ScreenUtils {
    /** Width and height in pixels; null until read. */
    public static int[] screenSize;
    /** In pixels; 0 until read. */
    public static int statusBarHeight;

    private ScreenUtils() {
    }

    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** The view's id; -1 for no view. */
    public static int getViewId(android.view.View view) {
        return view == null ? -1 : view.getId();
    }
}
