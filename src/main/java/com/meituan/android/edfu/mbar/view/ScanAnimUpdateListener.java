/*
 * Moves the scan line on each animation tick and wraps it to the top once it passes the height of
 * the scan rectangle.
 */
package com.meituan.android.edfu.mbar.view;

import android.animation.ValueAnimator;
import android.graphics.Rect;

/**
 * 扫描线动画更新：到达区域底部后从头开始
 */
public final class ScanAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Rect bounds;
    public final ScanAnimView view;

    public ScanAnimUpdateListener(ScanAnimView view, Rect bounds) {
        this.view = view;
        this.bounds = bounds;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        view.position = (Integer) animation.getAnimatedValue();
        // Height is bottom minus top: with top 100 and bottom 600, a value of 500 or more resets
        // to 0.
        if (view.position >= (bounds.bottom - bounds.top - 0)) {
            view.position = 0;
        }
        view.invalidate(); // 重绘
    }
}
