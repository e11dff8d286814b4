/*
 * Scales a decoded image to a targetSize square if targetSize is positive and differs from the
 * source width; otherwise the native size is kept.
 */
package com.fenrevik.aiyum.page.home

import android.graphics.ImageDecoder

class TargetSizeHeaderListener(private val targetSize: Int) : ImageDecoder.OnHeaderDecodedListener {
    override fun onHeaderDecoded(decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source) {
        if (targetSize > 0 && info.size.width != targetSize) {
            decoder.setTargetSize(targetSize, targetSize)
        }
    }
}
