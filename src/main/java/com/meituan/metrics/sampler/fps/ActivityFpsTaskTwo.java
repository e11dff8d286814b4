/*
 * Callable whose call delegates to FpsSampler.handleActivity with its constructor-captured sampler
 * and activity, returning null and letting that call's exceptions propagate.
 */
package com.meituan.metrics.sampler.fps;

import android.app.Activity;

import java.util.concurrent.Callable;

public final class ActivityFpsTaskTwo implements Callable {

    public final FpsSampler sampler;
    public final Activity activity;

    public ActivityFpsTaskTwo(FpsSampler sampler, Activity activity) {
        this.sampler = sampler;
        this.activity = activity;
    }

    @Override
    public Object call() throws Exception {
        FpsSampler.handleActivity(sampler, this.activity);
        return null;
    }
}
