/*
 * Captures the app's resource display metrics and the real full-display metrics into static fields
 * on the first initMetrics call. Later calls return without reading again.
 */
package com.meituan.passport.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class ScreenMetricsUtils {
    public static DisplayMetrics displayMetrics;
    public static DisplayMetrics realDisplayMetrics;
    public static boolean metricsInitialized = false;

    public static void initMetrics(Context context) {
        if (metricsInitialized) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        displayMetrics = metrics;
        DisplayMetrics realMetrics = new DisplayMetrics();
        // The real metrics start as a copy of the resource metrics. They are then overwritten with
        // the physical display size, which can include system bar areas that the resource metrics
        // leave out.
        realMetrics.setTo(metrics);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
        realDisplayMetrics = realMetrics;
        // This flag is set last, so an exception above leaves it false and the next call tries
        // again.
        metricsInitialized = true;
    }
}
