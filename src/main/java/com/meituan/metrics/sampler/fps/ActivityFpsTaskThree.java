/*
 * When called, forwards the sampler and activity fixed at construction to
 * FpsSampler.handleActivity and returns null; exceptions from that call propagate unchanged.
 */
package com.meituan.metrics.sampler.fps;

import android.app.Activity;

import java.util.concurrent.Callable;

public final class ActivityFpsTaskThree implements Callable {
    public final FpsSampler sampler;
    public final Activity activity;

    public ActivityFpsTaskThree(FpsSampler sampler, Activity activity) {
        this.sampler = sampler;
        this.activity = activity;
    }

    @Override
    public Object call() throws Exception {
        FpsSampler.handleActivity(sampler, this.activity);
        return null;
    }
}
