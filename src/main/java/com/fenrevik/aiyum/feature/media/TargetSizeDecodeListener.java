/*
 * Header callback for the second decode: when scale is below 1 it asks the decoder for the width
 * and height multiplied by scale and truncated to ints; otherwise the image decodes at full size.
 */
package com.fenrevik.aiyum.feature.media;

import android.graphics.ImageDecoder;

public final class TargetSizeDecodeListener implements ImageDecoder.OnHeaderDecodedListener {
    public final float scale;

    public final int width;

    public final int height;

    public TargetSizeDecodeListener(float scale, int width, int height) {
        this.scale = scale;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        float scale = this.scale;
        int width = this.width;
        int height = this.height;
        if (scale < 1.0F) {
            // Example: 4000x2000 with scale 0.5 gives 2000x1000, and an odd 1001 times 0.5 is
            // 500.5, which truncates to 500.
            int targetWidth = (int) ((float) width * scale);
            int targetHeight = (int) ((float) height * scale);
            decoder.setTargetSize(targetWidth, targetHeight);
        }
    }
}
