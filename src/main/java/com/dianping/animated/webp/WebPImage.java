/*
 * Java handle for a WebP image decoded in native code and reached through JNI. The native state
 * sits behind mNativeContext, and each getter forwards to a native method. create loads the native
 * library once, then passes the encoded bytes to native code in a direct buffer. getAnimatedFrame
 * turns native frames into cached AnimationFrame records that hold offsets, size and the blend and
 * dispose codes. WebPAnimationRenderer reads these records when compositing.
 */
package com.dianping.animated.webp;

import android.util.SparseArray;

import com.dianping.animated.base.AnimationFrame;
import com.dianping.animated.base.DoNotStrip;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@DoNotStrip
public class WebPImage {
    public static boolean libraryLoaded = false;
    @DoNotStrip
    private long mNativeContext;
    /**
     * Per-index cache of frame records, filled by getAnimatedFrame.
     */
    public SparseArray<AnimationFrame> frameCache = new SparseArray<>();

    @DoNotStrip
    private static native WebPImage nativeCreateFromDirectByteBuffer(ByteBuffer byteBuffer);

    @DoNotStrip
    private static native WebPImage nativeCreateFromNativeMemory(long j, int i);

    @DoNotStrip
    private native void nativeDispose();

    @DoNotStrip
    private native void nativeFinalize();

    @DoNotStrip
    private native int nativeGetDuration();

    @DoNotStrip
    private native WebPFrame nativeGetFrame(int i);

    @DoNotStrip
    private native int nativeGetFrameCount();

    @DoNotStrip
    private native int[] nativeGetFrameDurations();

    @DoNotStrip
    private native int nativeGetHeight();

    @DoNotStrip
    private native int nativeGetLoopCount();

    @DoNotStrip
    private native int nativeGetSizeInBytes();

    @DoNotStrip
    private native int nativeGetWidth();

    @DoNotStrip
    public WebPImage(long j) {
        this.mNativeContext = j;
    }

    @DoNotStrip
    public WebPImage() {
    }

    public final int getWidth() {
        return nativeGetWidth();
    }


    public final int getHeight() {
        return nativeGetHeight();
    }


    public final int getFrameCount() {
        return nativeGetFrameCount();
    }


    public final int[] getFrameDurations() {
        return nativeGetFrameDurations();
    }


    public final int getLoopCount() {
        return nativeGetLoopCount();
    }


    public final WebPFrame getFrame(int i) {
        return nativeGetFrame(i);
    }

    @Override
    public final void finalize() throws Throwable {
        // Frees native memory; WebPAnimationRenderer.dispose also calls this directly.
        nativeFinalize();
        super.finalize();
    }

    public static WebPImage create(byte[] bArr) {
        // The class lock makes the library load once even when callers arrive concurrently.
        synchronized (WebPImage.class) {
            if (!libraryLoaded) {
                System.loadLibrary("animated-webp");
                libraryLoaded = true;
            }
        }
        // Native code reads a direct buffer; rewind resets the position to 0 after put so the
        // whole image is readable.
        ByteBuffer allocateDirect = ByteBuffer.allocateDirect(bArr.length);
        allocateDirect.put(bArr);
        ((Buffer) allocateDirect).rewind();
        return nativeCreateFromDirectByteBuffer(allocateDirect);
    }

    public final AnimationFrame getAnimatedFrame(int i) {
        AnimationFrame animationFrame = this.frameCache.get(i);
        if (animationFrame != null) {
            return animationFrame;
        }
        WebPFrame nativeGetFrame = nativeGetFrame(i);
        try {
            // blendOperation is 1 when the frame blends with the previous one and 2 otherwise;
            // disposeOperation is 2 when the frame disposes to background color and 1 otherwise.
            animationFrame = new AnimationFrame(nativeGetFrame.getXOffset(), nativeGetFrame.getYOffset(), nativeGetFrame.getWidth(), nativeGetFrame.getHeight(), nativeGetFrame.isBlendWithPreviousFrame() ? 1 : 2, !nativeGetFrame.shouldDisposeToBackgroundColor() ? 1 : 2);
            this.frameCache.put(i, animationFrame);
            return animationFrame;
        } finally {
            // The native frame is released once its fields are copied, even if reading them
            // throws.
            nativeGetFrame.dispose();
        }
    }
}
