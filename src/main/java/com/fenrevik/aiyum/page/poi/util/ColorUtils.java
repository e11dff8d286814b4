package com.fenrevik.aiyum.page.poi.util;

import android.graphics.Color;

/**
 * Small color helpers.
 */
public final class ColorUtils {

    /**
     * Returns the color with its HSV value reduced to 70%, keeping its alpha.
     */
    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.7f;
        // colorToHSV drops alpha, so it is passed back separately.
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
