package com.sankuai.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

/**
 * 获取状态栏高度
 */

public final class StatusBarUtils {

    /**
     *  Return the status bar height when this device has it
     * @param context  context is 1. Application 2. Activity
     * @return status bar height, or -1 if it can't be resolved
     */
    public static int getStatusBarHeight(Context context) {
        // 1. Get status bar height from window's decor view.
        int statusBarHeight = 0;

        // Only an Activity has a window to measure. The visible frame's top is the status bar
        // height.
        if (context != null && context instanceof Activity) {
            Rect frame = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }

        // frame.top is 0 before the window is laid out or when no bar is shown, so 0 falls through
        // to the resource lookup.
        if (statusBarHeight != 0) {
            return statusBarHeight;
        }

        // 2. Get status bar height from system dimension config.
        int dimenHeight = -1;

        // A null or non-Activity context also ends here; a null context throws inside the try and
        // yields -1.
        try {
            Resources resources = context.getResources();
            int heightResourceId = resources.getIdentifier("status_bar_height", "dimen",
                    "android");
            dimenHeight = resources.getDimensionPixelSize(heightResourceId);
        } catch (Exception e) {

        }

        // It stays -1 when the lookup fails.
        return dimenHeight;
    }
}
