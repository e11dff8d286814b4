/*
 * Turns color strings into ARGB ints. parseColorArgb picks a format by length. Nine characters
 * starting with # are read as #RRGGBBAA. Seven or four characters go through parseColor, which
 * widens #RGB before calling Color.parseColor. Anything else is read as a decimal int, but only
 * while a grayscale switch is on. Every failure gives null.
 */
package com.meituan.msi.util;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public final class ColorUtil {

  private ColorUtil() {
  }

  /**
   * Note: returns 0 if input error
   */
  public static int getColorInt(String color){
    Integer colorResult = parseColorArgb(color);
    // Failure maps to 0, the same int as a valid fully transparent black, so callers cannot tell
    // them apart.
    return colorResult == null ? 0 : colorResult;
  }

  @Nullable
  public static Integer parseColor(String color) {
    if (TextUtils.isEmpty(color)) {
      return null;
    }

    // Example: "#F0A" becomes "#FF00AA".
    if (color.charAt(0) == '#' && color.length() == 4) {
      char c1 = color.charAt(1);
      char c2 = color.charAt(2);
      char c3 = color.charAt(3);
      color = "#"
              + c1 + c1
              + c2 + c2
              + c3 + c3;
    }

    try {
      return Color.parseColor(color);
    } catch (Exception e) {
      return null;
    }
  }

  @Nullable
  public static Integer parseColorArgb(String colorStr) {
    Integer colorResult;
    if (TextUtils.isEmpty(colorStr)) {
      return null;
    }

    // Nine characters are read as #RRGGBBAA, not #AARRGGBB. Example: "#FF000080" gives 0x80FF0000.
    // Non-hex digits give null here.
    if (colorStr.charAt(0) == '#' && colorStr.length() == 9) {
      try {
        long rgbValue = Long.parseLong(colorStr.substring(1, 7), 16);
        long aValue = Long.parseLong(colorStr.substring(7, 9), 16);
        colorResult =  (int) (rgbValue | (aValue << 24));
      } catch (NumberFormatException e) {
        return null;
      }
    } else if (colorStr.length() == 7 || colorStr.length() == 4) {
      colorResult = parseColor(colorStr);
    } else if (GrayscaleConfigUtils.isGrayscaleEnabled("1226400_87269266_supportRGBAInt", null)) {
      try {
        // Example: "-16777216" gives 0xFF000000, opaque black.
        colorResult = Integer.parseInt(colorStr);
      } catch (NumberFormatException e) {
        return null;
      }
    } else {
      return null;
    }
    return colorResult;
  }
}
