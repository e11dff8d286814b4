/*
 * Records traffic, keyed by URL, for intercepted requests whose detail topic is "nativeHook". It
 * uses the base class's recordTraffic under the name "nativeHostDetail", with "host" as the second
 * base argument.
 */
package com.meituan.metrics.traffic.trace;

import android.text.TextUtils;

import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.traffic.TrafficRecord;

import java.util.Objects;

public final class NativeHostDetailTrace extends HostDetailTraceBase {

    public NativeHostDetailTrace() {
        super("nativeHostDetail", "host");
    }

    @Override
    public final void onTrafficIntercepted(final TrafficRecord trafficRecord, final int state) {
        // Traffic that arrives while done is false is not recorded.
        if (!this.done) {
            return;
        }
        if (trafficRecord.getDetail() != null && TextUtils.equals(trafficRecord.getDetail().topic, "nativeHook")) {
            this.recordTraffic(trafficRecord.getUrl(), trafficRecord);
        }
    }

    @Override
    public final void markDone() {
        super.markDone();
        // Throws NullPointerException if the metrics config is absent; by then the base markDone
        // has already run.
        Objects.requireNonNull(MetricsManager.getInstance().getConfig());
    }
}
