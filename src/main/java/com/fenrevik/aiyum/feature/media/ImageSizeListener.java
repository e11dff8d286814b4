/*
 * Header callback that writes the image's width into index 0 and its height into index 1 of a
 * caller-supplied array, which the caller reads after decoding.
 */
package com.fenrevik.aiyum.feature.media;

import android.graphics.ImageDecoder;

public final class ImageSizeListener implements ImageDecoder.OnHeaderDecodedListener {

    public final int[] size;

    public ImageSizeListener(int[] size) {
        this.size = size;
    }

    @Override
    public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        int[] size = this.size;
        size[0] = info.getSize().getWidth();
        size[1] = info.getSize().getHeight();
    }
}
