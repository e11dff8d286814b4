/*
 * Starts a scroll sample from the sampler's current sampleIndex and sampleTime, but only when the
 * sampler is enabled and not already scrolling.
 */
package com.meituan.metrics.sampler.fps;

public final class StartScrollFpsTask implements Runnable {
    public final FpsSampler sampler;

    public StartScrollFpsTask(FpsSampler sampler) {
        this.sampler = sampler;
    }

    @Override
    public void run() {
        if (!sampler.scrolling && sampler.isEnabled()) {
            sampler.startScrollSample(sampler.sampleIndex, sampler.sampleTime);
        }
    }
}
