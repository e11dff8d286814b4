/*
 * A single process-wide slot holding one optional Bitmap, shared through the companion.
 */
package com.fenrevik.aiyum.page.mapv3

import android.graphics.Bitmap

internal class BitmapHolder {
    companion object {
        var cachedBitmap: Bitmap? = null
    }
}
