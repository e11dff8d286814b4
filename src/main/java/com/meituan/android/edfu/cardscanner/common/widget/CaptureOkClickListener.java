/*
 * Handles the confirm button of a CaptureView by hiding both of its buttons and, when a result
 * listener is set, posting the mask view's RemoveViewRunnable onto the mask view's handler.
 */
package com.meituan.android.edfu.cardscanner.common.widget;

import android.view.View;

public final class CaptureOkClickListener implements View.OnClickListener {

    public final CaptureView captureView;

    public CaptureOkClickListener(CaptureView captureView) {
        this.captureView = captureView;
    }

    @Override
    public final void onClick(View v) {
        captureView.recaptureButton.setVisibility(View.INVISIBLE);
        captureView.okButton.setVisibility(View.INVISIBLE);
        // With no listener the click only hides the buttons. Any listener set on the view must be
        // the maskview CaptureResultListener, or the cast below throws ClassCastException.
        if (captureView.resultListener != null) {
            CaptureView.CaptureResultListener listener = captureView.resultListener;
            ((com.meituan.android.edfu.cardscanner.maskview.CaptureResultListener) listener).maskView.handler.post(new com.meituan.android.edfu.cardscanner.maskview.RemoveViewRunnable((com.meituan.android.edfu.cardscanner.maskview.CaptureResultListener) listener));
        }
    }
}
