/*
 * Builds a FrameListener for the given window and stores it on the sampler in place of any earlier
 * one. It then registers the listener so frame metrics arrive on the sampler's handler; this
 * window API requires Android N (API 24).
 */
package com.meituan.metrics.sampler.fps;

import android.os.Build;
import android.view.Window;

import androidx.annotation.RequiresApi;

import java.util.concurrent.Callable;

public final class FrameMetricsListenerRegistrar implements Callable {
    public final FpsSampler sampler;
    public final Window window;

    public FrameMetricsListenerRegistrar(FpsSampler sampler, Window window) {
        this.sampler = sampler;
        this.window = window;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public Object call() throws Exception {
        sampler.frameMetricsListener = sampler.new FrameListener(window);
        window.addOnFrameMetricsAvailableListener(sampler.frameMetricsListener, sampler.handler);
        return null;
    }
}
