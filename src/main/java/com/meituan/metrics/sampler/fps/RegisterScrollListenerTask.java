/*
 * Subscribes the sampler to an activity's touches and scrolls. The touch callback is always added
 * through TouchCallbackManager. The scroll-changed listener goes on the decor view's
 * ViewTreeObserver only when getWindow returns a window.
 */
package com.meituan.metrics.sampler.fps;

import android.app.Activity;
import android.view.Window;

import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.window.callback.TouchCallbackManager;

import java.util.concurrent.Callable;

public final class RegisterScrollListenerTask implements Callable {
    public final FpsSampler sampler;
    public final Activity activity;

    public RegisterScrollListenerTask(FpsSampler sampler, Activity activity) {
        this.sampler = sampler;
        this.activity = activity;
    }

    @Override
    public Object call() throws Exception {
        TouchCallbackManager.getInstance().addListener(this.activity, sampler.touchCallback);
        Window window = sampler.getWindow(this.activity);
        if (window != null) {
            try {
                window.getDecorView().getViewTreeObserver().addOnScrollChangedListener(sampler.scrollChangedListener);
                // The flag is set only after the listener is added; a failure is logged and leaves
                // the flag as it was.
                sampler.scrollListenerRegistered = true;
            } catch (Exception e) {
                MetricsLog.errorThrowable("metrics FpsSampler", "register global scroll listener failed", e);
            }
        }
        return null;
    }
}
