/*
 * Animation step that moves a PublishStateView's progress from its startValue to 1 over one second
 * with ease-out. It reposts itself every 30 ms and, when done, resets the view and calls
 * onComplete with the pending value.
 */
package com.fenrevik.aiyum.feature.dialog;

import android.os.SystemClock;

import kotlin.ranges.RangesKt;

public final class ProgressAnimationRunnable implements Runnable {

    public final PublishStateView target;

    public ProgressAnimationRunnable(PublishStateView target) {
        this.target = target;
    }

    @Override
    public final void run() {
        if (!target.animating) return;

        long now = SystemClock.uptimeMillis();
        // Milliseconds become seconds. Example: 500 ms gives 0.5, eased to 1 - 0.25 = 0.75; with
        // startValue 0.4, progress becomes 0.4 + 0.6 × 0.75 = 0.85.
        float elapsed = (float) (now - target.startTime) / 1000L;
        float normalized = RangesKt.coerceIn(elapsed, 0f, 1f);
        float inv = 1f - normalized;
        float eased = 1f - inv * inv;

        target.progress = target.startValue +
                (1f - target.startValue) * eased;
        target.updateProgress();

        if (normalized >= 1f) {
            String value = target.pendingValue;
            target.resetState();
            target.onComplete(value);
        } else {
            target.progressView.postDelayed(this, 30);
        }
    }
}
