/*
 * Sets up a TrafficTraceBase named "mtWebview" from the given threshold, interval, reporting flag,
 * optimization flag and environment, then seeds durationByKey with one entry for the webview name.
 */
package com.meituan.metrics.traffic.trace;

import androidx.annotation.NonNull;

import java.util.HashMap;

public final class WebviewTrafficTrace extends TrafficTraceBase {

    public HashMap<String, Long> durationByKey;

    public WebviewTrafficTrace(long thresholdSizeKB, final long intervalMillis, boolean isAlwaysReport,
                               @NonNull String webviewName, boolean isWebviewOptimizationEnable, String env) {
        super(thresholdSizeKB, intervalMillis, isAlwaysReport, isWebviewOptimizationEnable, env, "mtWebview", false, true);
        this.durationByKey = new HashMap<>();
        // The stored value is the threshold plus the interval; for example, 512 and 60000 store
        // 60512.
        this.durationByKey.put(webviewName, thresholdSizeKB + intervalMillis);
    }

}
