/*
 * Advances one frame of a ZoomableImageView matrix animation. Time since lastAnimationTime becomes
 * progress clamped to 0..1, the view's interpolator eases it, and each of the nine matrix values
 * is blended between start and target. The runnable reposts itself each frame until progress
 * reaches 1, then clears isAnimating.
 */
package com.fenrevik.aiyum.page.feed;

import android.graphics.Matrix;

import kotlin.ranges.RangesKt;

public final class ImageMatrixAnimator implements Runnable {
    public final ZoomableImageView view;

    public ImageMatrixAnimator(ZoomableImageView zoomableImageView) {
        this.view = zoomableImageView;
    }

    @Override
    public final void run() {
        long currentTimeMillis = System.currentTimeMillis();
        float progress = RangesKt.coerceIn(((float) (currentTimeMillis - this.view.lastAnimationTime)) / this.view.animationDuration, 0.0f, 1.0f);
        float interpolation = this.view.interpolator.getInterpolation(progress);
        float[] startValues = new float[9];
        float[] targetValues = new float[9];
        this.view.startMatrix.getValues(startValues);
        this.view.targetMatrix.getValues(targetValues);
        float[] values = new float[9];
        for (int i = 0; i < 9; i++) {
            // A linear blend per entry: with start 1, target 3 and an eased value of 0.25, the
            // entry becomes 1.5.
            values[i] = (targetValues[i] - startValues[i]) * interpolation + startValues[i];
        }
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        this.view.drawMatrix.set(matrix);
        this.view.setImageMatrix(this.view.drawMatrix);
        if (progress < 1.0f) {
            this.view.postOnAnimation(this);
        } else {
            this.view.isAnimating = false;
        }
    }
}
