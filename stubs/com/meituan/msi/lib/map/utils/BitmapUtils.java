/** Stand-in for the maker's JS bridge map component: bitmap helpers. */
package com.meituan.msi.lib.map.utils;

import android.graphics.Bitmap;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** The bitmap scaled to the size; null stays null. */
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
