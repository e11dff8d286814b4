/** Stand-in for the metrics SDK's URL helper: parses a request URL, null (logged under the tag) when it isn't one. */
package com.meituan.metrics.traffic;

import com.meituan.android.common.metricx.utils.MetricsLog;

import java.net.URI;

public final class TrafficUrlUtils {
    private TrafficUrlUtils() {
    }

    public static URI parseUri(String url, String tag) {
        try {
            return new URI(url);
        } catch (Exception e) {
            MetricsLog.debug(tag, "bad url: " + url);
            return null;
        }
    }
}
