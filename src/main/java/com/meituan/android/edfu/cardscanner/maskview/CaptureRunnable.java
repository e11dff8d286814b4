/*
 * Runs on the mask's main-thread handler after a picture is taken. It shows the bitmap in a new
 * CaptureView, gives that view a CaptureResultListener carrying the mask, the view and the bitmap,
 * and adds it on top of the mask's container.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.graphics.Bitmap;

import com.meituan.android.edfu.cardscanner.common.widget.CaptureView;

public final class CaptureRunnable implements Runnable {
    public final TakePictureListener.MaskDrawListener holder;
    public final Bitmap bitmap;

    @Override
    public final void run() {
        AbstractMaskView maskView = holder.outer.maskView;
        CaptureView captureView = new CaptureView(maskView.fragmentManager);
        captureView.setCaptureImg(bitmap);
        captureView.setOnCaptureResultListener(new CaptureResultListener(maskView, captureView, bitmap));
        maskView.container.addView(captureView);
    }

    public CaptureRunnable(TakePictureListener.MaskDrawListener holder, Bitmap bitmap) {
        this.holder = holder;
        this.bitmap = bitmap;
    }
}
