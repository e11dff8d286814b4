/*
 * Moves a publishing PublishStateView's progress toward 0.99 every 30 ms, stopping once it reaches
 * 0.99 or the view leaves the PUBLISHING state.
 */
package com.fenrevik.aiyum.feature.dialog;

public final class PublishingProgressRunnable implements Runnable {

    public final PublishStateView target;

    public PublishingProgressRunnable(PublishStateView target) {
        this.target = target;
    }

    @Override
    public final void run() {
        if (target.progressing && target.state == PublishStateView.PublishState.PUBLISHING) {

            float prog = target.progress;
            if (prog >= 0.99f) {
                target.progressing = false;
                return;
            }

            float k = 0.01f;
            float minStep = 0.0005f;
            // Each step covers 1% of the remaining gap, but at least 0.0005. From 0.5 it adds
            // 0.0049; from 0.95 the gap step of 0.0004 is raised to 0.0005.
            float delta = (0.99f - prog) * k;
            target.progress = Math.min(0.99f,
                    Math.max(minStep, delta) + prog);

            target.updateProgress();
            target.progressView.postDelayed(this, 30);
        }
    }
}
