/*
 * Adapter that forwards each ResourceWatermark call to the BgExpStateManager singleton, which does
 * the load evaluation, snapshots and CPU sampling.
 */
package com.meituan.metrics.common;

import com.meituan.metrics.ResourceWatermark;

import java.util.Objects;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class ResourceWatermarkImpl implements ResourceWatermark {

    @Override
    public final LoadInfo getLoadInfo() {
        return BgExpStateManager.INSTANCE.evaluateWatermark();
    }

    @Override
    public final JSONObject watermark() {
        return BgExpStateManager.INSTANCE.snapshot();
    }

    /**
     * Each call returns a new CpuUsageFuture, which can be passed to the watermark overloads
     * below.
     */
    @Override
    public final Future<Double> getCpuUsageFuture() {
        Objects.requireNonNull(BgExpStateManager.INSTANCE);
        return new BgExpStateManager.CpuUsageFuture();
    }

    @Override
    public final JSONObject watermark(Level level, Future<Double> future) {
        return BgExpStateManager.INSTANCE.collectSnapshot(level, future);
    }

    /**
     * The one-argument form always collects at Level.HIGH.
     */
    @Override
    public final JSONObject watermark(Future<Double> future) {
        return BgExpStateManager.INSTANCE.collectSnapshot(Level.HIGH, future);
    }
}
