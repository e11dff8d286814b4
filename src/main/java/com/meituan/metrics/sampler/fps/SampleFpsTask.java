/*
 * Calls sampleFps with the sampler's sampleIndex and sampleTime, read at run time, but only while
 * the sampler is scrolling and enabled.
 */
package com.meituan.metrics.sampler.fps;

public final class SampleFpsTask implements Runnable {
    public final FpsSampler sampler;

    public SampleFpsTask(FpsSampler sampler) {
        this.sampler = sampler;
    }

    @Override
    public void run() {
        if (sampler.scrolling && sampler.isEnabled()) {
            sampler.sampleFps(sampler.sampleIndex, sampler.sampleTime);
        }
    }
}
