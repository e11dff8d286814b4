/*
 * Composites the frames of an animated WebP onto a canvas bitmap that persists between calls, then
 * copies the result into an output bitmap. renderFrame draws the frame at lastFrameIndex. It first
 * clears either the whole canvas or just the areas required by the previous frame's dispose rule
 * and the current frame's no-blend rule. It then draws the decoded frame through a reusable
 * full-size frame buffer. Frame geometry and the blend and dispose codes come from
 * WebPImage.getAnimatedFrame. Bitmaps come from, and go back to, bitmapPool when one is set.
 * dispose sets state 4, and after that renderFrame returns null.
 */
package com.dianping.animated.webp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.bumptech.glide.m;
import com.dianping.animated.base.AnimationFrame;
import com.dianping.animated.base.FrameBitmapPool;

import java.util.Objects;

public final class WebPAnimationRenderer {
    public FrameBitmapPool bitmapPool;
    public Bitmap canvasBitmap;
    public Canvas canvas;
    public WebPImage webPImage;
    /**
     * Paints transparent color 0 in SRC mode, so fillFrameRect overwrites pixels with transparency
     * instead of blending over them.
     */
    public final Paint paint = new Paint();
    public Bitmap frameBuffer;
    /**
     * Scratch array of width*height ARGB ints, allocated on the first render and reused to copy
     * the canvas into the output bitmap.
     */
    public int[] pixels;
    /**
     * A single output bitmap, reused across calls when no pool is set.
     */
    public Bitmap outputBitmap;
    /**
     * Index of the frame that renderFrame draws; a negative value makes renderFrame set state 1
     * and return null.
     */
    public int lastFrameIndex = -1;
    /**
     * renderFrame returns null while this is 1, 2 or 4, and sets it to 0 before drawing; dispose
     * sets it to 4.
     */
    public int state;
    public int width = 0;
    public int height = 0;

    public WebPAnimationRenderer() {
        paint.setColor(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }


    public final synchronized void dispose() {
        if (webPImage != null) {
            try {
                // Releases the native image; setting state 4 below then keeps renderFrame from
                // touching it.
                webPImage.finalize();
            } catch (Throwable ignored) {
            }
        }
        state = 4;

        if (canvasBitmap != null) {
            if (bitmapPool != null) {
                // hand the bitmap back to the decoder's pool, recycle it if the pool refuses it
                com.bumptech.glide.webpdecoder.a decoder = ((com.bumptech.glide.webpdecoder.a.FramePool) bitmapPool).decoder();
                // The pool's bitmap source is filled lazily from m.b.c when unset; renderFrame
                // repeats the same step before taking bitmaps.
                if (decoder.c == null) {
                    decoder.c = m.b.c;
                }
                if(!decoder.c.a(canvasBitmap)){
                    canvasBitmap.recycle();
                }

            }else{
                canvasBitmap.recycle();
            }

            canvasBitmap = null;
        }

        // The frame buffer is never taken from the pool, so it is recycled directly.
        if (frameBuffer != null) {
            frameBuffer.recycle();
            frameBuffer = null;
        }
    }

    public final int getFrameDuration(int i) {
        if (webPImage == null || i < 0) {
            return 0;
        }
        // The index wraps by frame count, e.g. i=5 with 3 frames reads frame 2's duration.
        int n = webPImage.getFrameDurations()[i % webPImage.getFrameCount()];
        // Durations under 11 ms become 100 ms: 10 gives 100, while 11 stays 11.
        if (n < 11) {
            return 100;
        }
        return n;
    }

    public final synchronized Bitmap renderFrame() {
        // With no frames or no chosen index, the renderer is marked not renderable (state 1).
        if (webPImage.getFrameCount() <= 0 || lastFrameIndex < 0) {
            webPImage.getFrameCount();
            state = 1;
        }

        if (state == 1 || state == 2 || state == 4) {
            return null;
        }
        state = 0;
        try {
            // The canvas bitmap is made once and kept, since a non-key frame is drawn on top of
            // the previous result.
            if (canvasBitmap == null) {
                if (bitmapPool != null) {
                    com.bumptech.glide.webpdecoder.a decoder = ((com.bumptech.glide.webpdecoder.a.FramePool) bitmapPool).decoder();
                    if (decoder.c == null) {
                        decoder.c = m.b.c;
                    }
                    canvasBitmap = decoder.c.c(width, height, Bitmap.Config.ARGB_8888);
                }

                if (canvasBitmap == null) {
                    canvasBitmap = createBlankBitmap();
                }

                canvas = new Canvas(canvasBitmap);
            }
            // For a frame that depends on the previous one, only the previous frame's rectangle is
            // cleared, and only if that frame disposes to background; a key frame clears the whole
            // canvas instead.
            if (!isKeyFrame(lastFrameIndex) && canvasBitmap != null) {
                AnimationFrame animatedFrame = webPImage.getAnimatedFrame(lastFrameIndex - 1);
                if (animatedFrame.disposeOperation == 2) {
                    fillFrameRect(canvas, animatedFrame);
                }
            } else {
                canvas.drawColor(0, PorterDuff.Mode.SRC);
            }

            AnimationFrame animatedFrame2 = webPImage.getAnimatedFrame(lastFrameIndex);
            // blendOperation 2 means the frame does not blend, so its area is made transparent
            // first and old pixels cannot show through.
            if (animatedFrame2.blendOperation == 2) {
                fillFrameRect(canvas, animatedFrame2);
            }

            drawFrame(lastFrameIndex, canvas);
            if (pixels == null) {
                pixels = new int[width * height];
            }

            // The pixels are copied out so the caller gets a bitmap separate from canvasBitmap,
            // which later calls keep drawing on.
            canvasBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            Bitmap outputBitmap;
            //防止多次getBitmap导致多次分配内存
            if (bitmapPool == null) {
                if (this.outputBitmap == null) {
                    this.outputBitmap = createBlankBitmap();
                }
                outputBitmap=this.outputBitmap;
            }else{
                com.bumptech.glide.webpdecoder.a decoder = ((com.bumptech.glide.webpdecoder.a.FramePool) bitmapPool).decoder();
                if (decoder.c == null) {
                    decoder.c = m.b.c;
                }
                // With a pool, each call fetches a fresh bitmap and falls back to a new blank one
                // if the pool returns null.
                outputBitmap=decoder.c.c(width, height, Bitmap.Config.ARGB_8888);
                if(outputBitmap==null){
                    outputBitmap=createBlankBitmap();
                }
            }

            outputBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            return outputBitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public final int getFrameCount() {
        return webPImage != null ? webPImage.getFrameCount() : 0;
    }

    /**
     * True when the frame starts at 0,0 and matches the image size, e.g. 0,0 with 200x100 on a
     * 200x100 image.
     */
    public final boolean isFullFrame(AnimationFrame animationFrame) {
        return animationFrame.xOffset == 0 && animationFrame.yOffset == 0 && animationFrame.width == webPImage.getWidth() && animationFrame.height == webPImage.getHeight();
    }

    /**
     * A key frame can be drawn on a cleared canvas. That covers frame 0, a full-size frame that
     * does not blend, and a frame that follows a full-size frame disposed to background. Any other
     * index must be at least 1, since frame i-1 is read.
     */
    public final boolean isKeyFrame(int i) {
        if (i == 0) {
            return true;
        }
        AnimationFrame animatedFrame = webPImage.getAnimatedFrame(i);
        AnimationFrame animatedFrame2 = webPImage.getAnimatedFrame(i - 1);
        if (animatedFrame.blendOperation == 2 && isFullFrame(animatedFrame)) {
            return true;
        }
        if (animatedFrame2.disposeOperation == 2 && isFullFrame(animatedFrame2)) {
            return true;
        }
        return false;
    }

    public final void drawFrame(int i, Canvas canvas) {
        WebPFrame frame = webPImage.getFrame(i);
        try {
            Objects.requireNonNull(webPImage);
            renderFrameOnto(canvas, frame);
        } finally {
            // The native frame is disposed even if drawing throws.
            frame.dispose();
        }
    }

    public final void renderFrameOnto(Canvas canvas, WebPFrame webPFrame) {
        int frameX = webPFrame.getXOffset();
        int frameY = webPFrame.getYOffset();
        int frameWidth = webPFrame.getWidth();
        int frameHeight = webPFrame.getHeight();

        synchronized (this) {
            // The buffer has the full image size so any frame fits. It is erased each time so
            // pixels from a larger earlier frame don't appear outside the current frame's area.
            if (frameBuffer == null) {
                frameBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            frameBuffer.eraseColor(0);
            webPFrame.renderFrame(frameWidth, frameHeight, frameBuffer);
            // Drawn at the frame's offset with the default paint, so the buffer blends over what
            // the canvas already holds.
            canvas.drawBitmap(frameBuffer, frameX, frameY, null);
        }
    }

    public final void fillFrameRect(Canvas canvas, AnimationFrame animationFrame) {
        // Clears the frame's rectangle to transparent through the SRC paint.
        canvas.drawRect(animationFrame.xOffset, animationFrame.yOffset, animationFrame.xOffset + animationFrame.width, animationFrame.yOffset + animationFrame.height, paint);
    }

    public final Bitmap createBlankBitmap() {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
}
