package com.fenrevik.aiyum.foundation.size;

import android.util.DisplayMetrics;

/**
 * Screen scale of the app's 750-pixel-wide design baseline. ScreenScaleLaunchTask fills these at
 * launch; until then sizes are not scaled.
 */
public final class SizeConfig {
    public static DisplayMetrics displayMetrics;
    public static float fontScale = 1.0f;
    public static float scale = 1.0f;

    private SizeConfig() {
    }
}
