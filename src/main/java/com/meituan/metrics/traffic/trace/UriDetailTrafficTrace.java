/*
 * Records intercepted traffic per request address, keyed by scheme, host and path, through
 * HostDetailTraceBase.recordTraffic. Only records from source 1000 are handled. When a record has
 * no URL, its own key is used instead.
 */
package com.meituan.metrics.traffic.trace;

import android.text.TextUtils;

import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.traffic.TrafficTraceUtil;
import com.sankuai.common.utils.ProcessUtils;

import java.net.URI;

public final class UriDetailTrafficTrace extends HostDetailTraceBase {

    /**
     * Static, so each construction overwrites it with the current process name.
     */
    public static String traceTag;

    public UriDetailTrafficTrace() {
        super("URIDetail", "uri");
        traceTag = "URIDetailTrafficTrace_" + ProcessUtils.getCurrentProcessName();
    }

    @Override
    public final void onTrafficIntercepted(TrafficRecord record, int source) {
        if (!done) {
            return;
        }

        // Records from every source other than 1000 are ignored.
        switch (source) {
            case 1000: {
                String url = record.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    URI uri = TrafficTraceUtil.createUri(url, traceTag);
                    if (uri != null) {
                        super.recordTraffic(new StringBuilder(uri.getScheme()).append("://").append(uri.getHost()).append(uri.getPath()).toString(), record);
                        MetricsLog.debugFormatted(traceTag, "onTrafficIntercepted getName:", name, "，record:", record);
                    }
                    // Once a URL is present, handling ends here even when it cannot be parsed; the
                    // key fallback below runs only for an empty URL.
                    break;
                }

                // Records with neither a URL nor a key are logged but not recorded.
                String key = record.getKey();
                MetricsLog.debugFormatted(traceTag, "onTrafficIntercepted getName:", name, "，record:", record);
                if (!TextUtils.isEmpty(key)) {
                    super.recordTraffic(key, record);
                }
            }
            break;
            default:
                break;
        }
    }
}
