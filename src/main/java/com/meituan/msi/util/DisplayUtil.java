/*
 * Converts dp values, and numbers read from JSON arrays or double arrays, to pixels using the
 * density read once at class load. It also builds color ints from JSON channel arrays and caches
 * the status bar height after its first lookup.
 */
package com.meituan.msi.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.google.gson.JsonArray;
import com.meituan.msi.MsiGlobals;

import java.util.concurrent.ConcurrentHashMap;

public final class DisplayUtil {

  /**
   * Read once at class load, so MsiGlobals.appContext must be set before first use. Later density
   * changes are not seen.
   */
  public static final DisplayMetrics displayMetrics =
      MsiGlobals.appContext.getResources().getDisplayMetrics();

  public static DisplayMetrics emptyMetrics = new DisplayMetrics();

  static {
    new ConcurrentHashMap<>(4);
  }

  public static int parseColorFromJson(JsonArray color) {
    int colorValue = 0;
    // Null or fewer than three elements yields 0. Elements are r, g, b, then an optional alpha,
    // each masked to 8 bits, e.g. 300 becomes 44. Extra elements are ignored.
    if (color != null && color.size() >= 3) {
      if (color.size() == 3) {
        colorValue = Color.rgb(color.get(0).getAsInt() & 255,
            color.get(1).getAsInt() & 255, color.get(2).getAsInt() & 255);
      } else {
        colorValue = Color.argb(
            color.get(3).getAsInt() & 255,
            color.get(0).getAsInt() & 255,
            color.get(1).getAsInt() & 255,
            color.get(2).getAsInt() & 255);
      }
    }

    return colorValue;
  }

  public static int dpToPx(float i) {
    // Adding 0.5 then truncating rounds positives half up: at density 2.75, 10 dp gives 28, while
    // -10 dp gives -27.
    return (int) (displayMetrics.density * i + 0.5F);
  }

  public static int roundToPxFromJson(JsonArray control, int f) {
    try {
      // Any failure, such as a null array, a missing index or a non-numeric element, returns 0.
      return Math.round((float) control.get(f).getAsDouble() * displayMetrics.density);
    } catch (Exception e) {
      return 0;
    }
  }

  public static float toPxFromJson(JsonArray control, int f) {
    try {
      return (float) control.get(f).getAsDouble() * displayMetrics.density;
    } catch (Exception e) {
      return 0;
    }
  }

  public static float toPxFromArray(double[] control, int f) {
    try {
      return (float) control[f] * displayMetrics.density;
    } catch (Exception e) {
      return 0;
    }
  }

  public static int dpToPxTruncated(float value) {
    // Truncates: at density 2.75, 10 dp gives 27.
    return (int) (value * displayMetrics.density);
  }

  public static int dpIntToPx(int i) {
    return Math.round(displayMetrics.density * i);
  }

  public static int statusBarHeight = 0;

  public static int getStatusBarHeight() {
    if (statusBarHeight > 0) {
      return statusBarHeight;
    }

    final Resources resources = Resources.getSystem();
    int id = resources.getIdentifier("status_bar_height", "dimen", "android");
    if (id > 0) {
      statusBarHeight = resources.getDimensionPixelOffset(id);
    }

    if (statusBarHeight == 0) {
      // Falls back to 25 dp when the system dimension is missing or zero, e.g. 69 px at density
      // 2.75.
      statusBarHeight = dpIntToPx(25);
    }
    return statusBarHeight;
  }
}
