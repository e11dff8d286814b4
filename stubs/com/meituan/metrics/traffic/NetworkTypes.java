/**
 * Stand-in for the metrics SDK's request traffic manager: the records of the requests in flight, by
 * id. A finished request is counted through the record process handler (message 1000), and a
 * record whose response arrived is handed to the detail report (message 1002).
 */
package com.meituan.metrics.traffic;

import com.meituan.android.common.metricx.utils.MetricsLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public final class NetworkTypes {
    public static final AtomicInteger requestIdCounter = new AtomicInteger();
    private static final NetworkTypes CURRENT = new NetworkTypes();
    public static final TrafficRecordProcessHandler handler = new TrafficRecordProcessHandler(MetricsTrafficManager.executor);
    public final ConcurrentHashMap<Integer, TrafficRecord> records = new ConcurrentHashMap<>();

    public static NetworkTypes getCurrent() {
        return CURRENT;
    }

    /** A request that failed with an error gets no response: it ends here. */
    public void fail(int requestId, Throwable e) {
        MetricsLog.debug("Metrics.Traffic", "request " + requestId + " failed: " + e);
        if (e != null) {
            finishRequest(requestId);
        }
    }

    public void report(TrafficRecord record) {
        if (record.detail != null && record.responseCode != 0) {
            handler.send(1002, record);
        }
    }

    public void updateResponseBodySize(int requestId, long responseBodySize) {
        TrafficRecord record = records.get(requestId);
        if (record != null && responseBodySize > 0) {
            record.responseBodySize = responseBodySize;
            record.rxBytes = record.responseHeaderSize + responseBodySize;
        }
    }

    public void finishRequest(int requestId) {
        TrafficRecord record = records.remove(requestId);
        if (record != null) {
            record.duration = System.currentTimeMillis() - record.startTime;
            record.isNeedCount = true;
            handler.send(1000, record);
        }
    }

    public boolean matches(String regex, String url) {
        return url != null && Pattern.matches(regex, url);
    }
}
