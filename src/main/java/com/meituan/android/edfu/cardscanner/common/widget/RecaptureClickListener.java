/*
 * Handles the recapture button of a CaptureView. It removes the listener's captureView from its
 * mask view's container and leaves the buttons as they are.
 */
package com.meituan.android.edfu.cardscanner.common.widget;

import android.view.View;

public final class RecaptureClickListener implements View.OnClickListener {

    public final CaptureView captureView;

    public RecaptureClickListener(CaptureView captureView) {
        this.captureView = captureView;
    }

    @Override
    public final void onClick(View v) {
        // With a null listener the click does nothing. A non-null one must be the maskview
        // CaptureResultListener, or the cast throws.
        if (captureView.resultListener != null) {
            CaptureView.CaptureResultListener resultListener = captureView.resultListener;
            ((com.meituan.android.edfu.cardscanner.maskview.CaptureResultListener) resultListener).maskView.container.removeView(((com.meituan.android.edfu.cardscanner.maskview.CaptureResultListener) resultListener).captureView);
        }
    }
}
