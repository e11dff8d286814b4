/**
 * Stand-in for the maker's animated-image library: one frame of a WebPImage, made by the native
 * "animated-webp" library (which is not present here); its methods are that library's.
 */
package com.dianping.animated.webp;

import android.graphics.Bitmap;

import com.dianping.animated.base.DoNotStrip;

@DoNotStrip
public final class WebPFrame {
    @DoNotStrip
    private long mNativeContext;

    @DoNotStrip
    WebPFrame(long nativeContext) {
        mNativeContext = nativeContext;
    }

    public native int getXOffset();

    public native int getYOffset();

    public native int getWidth();

    public native int getHeight();

    public native boolean isBlendWithPreviousFrame();

    public native boolean shouldDisposeToBackgroundColor();

    public native void renderFrame(int width, int height, Bitmap bitmap);

    public native void dispose();
}
