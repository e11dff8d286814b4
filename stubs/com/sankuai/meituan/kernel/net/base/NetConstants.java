package com.sankuai.meituan.kernel.net.base;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Stand-in for the maker's net-kernel constants: the screen size and density put in the user agent. */
public final class NetConstants {
    public static final int screenWidth;
    public static final int screenHeight;
    public static final int densityDpi;

    static {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        densityDpi = dm.densityDpi;
    }

    private NetConstants() {
    }
}
