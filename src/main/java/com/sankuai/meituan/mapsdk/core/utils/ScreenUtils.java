/*
 * Reads the night-mode setting from the shared MapContext context and converts between dp and px
 * using the density from DensityUtils.
 */
package com.sankuai.meituan.mapsdk.core.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.sankuai.meituan.mapfoundation.base.MapContext;
import com.sankuai.meituan.mapsdk.maps.DensityUtils;

public final class ScreenUtils {

    public ScreenUtils() {
        throw new UnsupportedOperationException("Utility classes should not be constructed.");
    }

    /**
     * Returns false when the context or its configuration is missing.
     */
    public static boolean isNightMode() {
        Context context = MapContext.context;
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration == null) {
            return false;
        }
        boolean nightModeOn = (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        return nightModeOn;
    }

    /**
     * The cast truncates toward zero, so 10.3 dp at density 2.0 gives 20 px.
     */
    public static int dpToPx(float dp) {
        return (int) (DensityUtils.getDensity() * dp);
    }

    public static double pxToDp(double px) {
        return px / DensityUtils.getDensity();
    }
}
