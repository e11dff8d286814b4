/*
 * Parses a color string to an int and returns white for empty or unparsable input. A null string
 * throws NullPointerException at isEmpty.
 */
package com.fenrevik.aiyum.foundation.color;

import android.graphics.Color;

public final class ColorParser {

    public static int parseColor(String colorStr) {
        int color = Color.WHITE;
        if (!colorStr.isEmpty()) {
            try {
                color = Color.parseColor(colorStr);
            } catch (Exception e) {
                // Invalid color string: fall back to white.
            }
        }
        return color;
    }
}
