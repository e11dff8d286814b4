/*
 * Static helpers for traffic tracing. Trace flags are booleans kept in the
 * "new_metrics_trace_config" channel under the key keyName + flagName, read and written through
 * the TrafficConfigListener singleton's typed helpers. The class also formats byte counts, builds
 * URIs with an encoding fallback, saves all traces in a map, and clamps subtraction at zero.
 */
package com.meituan.metrics.traffic;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.traffic.trace.BaseTrafficTrace;

import java.net.URI;
import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class TrafficTraceUtil {

    public static boolean getTraceConfigFlag(String flagName, String keyName) {
        CIPStorageCenter storageCenter = CIPStorageCenter.instance(MetricsManager.getInstance().context, "new_metrics_trace_config", 2);
        // The false default sends readConfigValue into its Boolean branch, so the cast holds and a
        // missing flag reads as false; accessing SingletonHolder also creates and registers the
        // listener if needed.
        return (Boolean)TrafficConfigListener.SingletonHolder.INSTANCE.readConfigValue(storageCenter, keyName, flagName, false);
    }

    /**
     * Integer division truncates: 1536 gives "1 KB" and 5000000 gives "4 MB"; negative lengths
     * take the first branch.
     */
    public static String formatBytes(long length) {
        StringBuilder sb = new StringBuilder();
        if (length < 1024L) {
            sb.append(length).append(" B");
        } else if (length < 1048576L) {
            sb.append(length/1024L).append(" KB");
        } else if (length < 1048576L * 1024L) {
            sb.append(length/(1048576L)).append(" MB");
        } else {
            sb.append(length/(1048576L * 1024L)).append(" GB");
        }
        return sb.toString();
    }

    public static URI createUri(String str, String traceName) {
        try {
            return new URI(str);
        } catch (Throwable e) {
            // Fall back to building the URI from URL parts so that illegal characters get percent-encoded
            try {
                URL url = new URL(str);
                // The multi-argument URI constructor quotes illegal characters, so a space in the
                // query becomes %20; null is returned if this also fails.
                URI uri = new URI(url.getProtocol(), url.getAuthority(), url.getPath(), url.getQuery(), url.getRef());
                return uri;
            } catch (Throwable e1) {
                MetricsLog.errorFormatted("TrafficTraceUtil", traceName, "createURI 对URL中的参数进行百分比编码后，构造URI仍然出错:", e1.getLocalizedMessage(), "。原始URL:", str);
                return null;
            }
        }
    }

    public static void setTraceConfigFlag(String flagName, String keyName) {
        CIPStorageCenter storageCenter = CIPStorageCenter.instance(MetricsManager.getInstance().context, "new_metrics_trace_config", 2);
        // Always stores true, under the same keyName + flagName key that getTraceConfigFlag reads.
        TrafficConfigListener.SingletonHolder.INSTANCE.writeConfigValue(storageCenter, keyName, flagName, true);
    }

    public static void saveTraces(ConcurrentHashMap<String, BaseTrafficTrace> traceMap) {
        Iterator iterator = traceMap.values().iterator();

        while(iterator.hasNext()) {
            BaseTrafficTrace trace = (BaseTrafficTrace)iterator.next();

            // Each save has its own try, so one failing trace is logged and the rest are still
            // saved.
            try {
                trace.saveTraceToStorage();
            } catch (Throwable e) {
                MetricsLog.errorFormatted("TrafficTraceUtil", "saveTrace 出错，trace:", trace.name, "，错误信息:", e.getLocalizedMessage());
            }
        }

    }

    public static long subtractNonNegative(long from, long value) {
        // Returns 0 unless both arguments are positive; (10, 3) gives 7 and (3, 10) clamps to 0.
        if (from > 0L && value > 0L) {
            from -= value;
            return from > 0L ? from : 0L;
        } else {
            return 0L;
        }
    }
}
