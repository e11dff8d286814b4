/** Stand-in for the maker's map SDK DensityUtils: the screen density. */
package com.sankuai.meituan.mapsdk.maps;

import android.content.res.Resources;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
