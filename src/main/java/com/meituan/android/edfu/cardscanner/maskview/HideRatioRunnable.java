package com.meituan.android.edfu.cardscanner.maskview;

import android.view.View;

/**
 * Hides the zoom ratio label a while after the last zoom change.
 */
public final class HideRatioRunnable implements Runnable {
    public final ZoomMaskView zoomView;

    public HideRatioRunnable(ZoomMaskView zoomView) {
        this.zoomView = zoomView;
    }

    @Override
    public final void run() {
        if (zoomView.ratioText != null) {
            zoomView.ratioText.setVisibility(View.GONE);
        }
    }
}
