/*
 * Holds the mask view, the CaptureView on screen and its bitmap, so RemoveViewRunnable can later
 * remove that view and pass the bitmap on.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.graphics.Bitmap;

import com.meituan.android.edfu.cardscanner.common.widget.CaptureView;

public final class CaptureResultListener implements CaptureView.CaptureResultListener {
    public final AbstractMaskView maskView;
    public final CaptureView captureView;
    public final Bitmap bitmap;

    public CaptureResultListener(AbstractMaskView maskView, CaptureView captureView, Bitmap bitmap) {
        this.maskView = maskView;
        this.captureView = captureView;
        this.bitmap = bitmap;
    }
}
