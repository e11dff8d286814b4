/*
 * Callable that runs FpsSampler.handleActivity for the sampler and activity captured at
 * construction, then returns null; any exception from that call reaches the caller.
 */
package com.meituan.metrics.sampler.fps;

import android.app.Activity;

import java.util.concurrent.Callable;

public final class ActivityFpsTaskOne implements Callable {
    public final FpsSampler sampler;
    public final Activity activity;

    public ActivityFpsTaskOne(FpsSampler sampler, Activity activity) {
        this.sampler = sampler;
        this.activity = activity;
    }
    @Override
    public Object call() throws Exception {
        FpsSampler.handleActivity(sampler, this.activity);
        return null;
    }
}
