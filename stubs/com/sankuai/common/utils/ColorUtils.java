/** Stand-in for the maker's common utils: colour parsing with a fallback. */
package com.sankuai.common.utils;

import android.graphics.Color;

public final class ColorUtils {
    private ColorUtils() {
    }

    /** The colour of "#rrggbb"/"#aarrggbb"/named text, or defColor when it does not parse. */
    public static int parseColor(String color, int defColor) {
        if (color == null || color.isEmpty()) {
            return defColor;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defColor;
        }
    }
}
