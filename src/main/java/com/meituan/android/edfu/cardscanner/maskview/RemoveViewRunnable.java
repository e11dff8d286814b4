/*
 * Runs after the captured image preview is dismissed. It removes the CaptureView from the mask's
 * container, then either hands the bitmap straight to the result path or posts a RecognizeRunnable
 * on the mask's main-thread handler.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.graphics.Bitmap;

import com.meituan.android.edfu.cardscanner.CardScanner;

public final class RemoveViewRunnable implements Runnable {
    public final CaptureResultListener captureResult;

    @Override
    public final void run() {
        captureResult.maskView.container.removeView(captureResult.captureView);
        // 模式 1：直接返回拍摄的图片，不做识别
        if (CardScanner.getInstance().config.recognizeMode == 1) {
            AbstractMaskView.sendResult(captureResult.maskView, captureResult.bitmap);
        } else {
            AbstractMaskView maskView = captureResult.maskView;
            Bitmap bitmap = captureResult.bitmap;
            // Posting instead of calling run() lets recognition start only after the current
            // main-thread message, including the view removal, is done.
            maskView.handler.post(new RecognizeRunnable(maskView, bitmap));
        }
    }

    public RemoveViewRunnable(CaptureResultListener captureResult) {
        this.captureResult = captureResult;
    }
}
