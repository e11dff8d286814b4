/*
 * Ends scroll tracking. When the sampler is both scrolling and enabled, it clears the sampler's
 * scrolling flag and that of its current scroll sample, if there is one; otherwise it does
 * nothing. The flags are read when the task runs, not when it is built.
 */
package com.meituan.metrics.sampler.fps;

import com.meituan.android.common.metricx.utils.MetricsLog;

public final class CancelScrollFpsTask implements Runnable {
    public final FpsSampler sampler;

    public CancelScrollFpsTask(FpsSampler sampler) {
        this.sampler = sampler;
    }

    @Override
    public void run() {
        if (sampler.scrolling && sampler.isEnabled()) {
            MetricsLog.debug("metrics FpsSampler", "cancelScrollFPS");
            sampler.scrolling = false;
            FpsSample scrollSample = sampler.scrollSample;
            if (scrollSample != null) {
                scrollSample.scrolling = false;
            }
        }
    }
}
