/** Stand-in for the maker's JS bridge map component: a page colour "#RRGGBB" or "#RRGGBBAA" (alpha last) as an Android colour; transparent when unreadable. */
package com.meituan.msi.lib.map.utils;

import android.graphics.Color;

public final class ColorParser {
    private ColorParser() {
    }

    public static int parseColor(String color) {
        if (color == null || !color.startsWith("#")) {
            return Color.TRANSPARENT;
        }
        try {
            String hex = color.substring(1);
            if (hex.length() == 6) {
                return (int) (0xFF000000L | Long.parseLong(hex, 16));
            }
            if (hex.length() == 8) {
                long rgba = Long.parseLong(hex, 16);
                return (int) (((rgba & 0xFF) << 24) | (rgba >>> 8));
            }
        } catch (NumberFormatException e) {
            // unreadable: transparent
        }
        return Color.TRANSPARENT;
    }
}
