/*
 * Sends one monitoring data point through a RiskMonitor that is created lazily and shared by all
 * callers through double-checked locking on the volatile field.
 */
package com.meituan.android.risk.mapi.monitor.report;

import com.dianping.nvnetwork.NVGlobal;
import com.google.gson.JsonObject;

public final class MonitorReporter {
    public static volatile RiskMonitor monitor;

    /**
     * @param tags 上报的为json对象
     */
    public static void report(String command, int code, int latency, JsonObject tags,
                              int priority) {
        try {
            // Reports made before NVGlobal is initialized are dropped, because the monitor needs
            // its context and app id.
            if (!NVGlobal.isInit())
                return;
            String s = tags.toString();
            com.dianping.monitor.impl.CatReporter reporter = null;
            try {
                if (monitor == null) {
                    synchronized (MonitorReporter.class) {
                        if (monitor == null) {
                            monitor = new RiskMonitor(NVGlobal.context(), NVGlobal.appId());
                        }
                    }
                }
                reporter = monitor;
            } catch (Exception ignored) {
            }
            // If the monitor could not be created, reporter stays null. The resulting exception is
            // swallowed like any other here, including one from null tags, so the report is
            // silently dropped.
            reporter.pv4(System.currentTimeMillis(), command, 0,
                    8, code, 10, 10,
                    latency, null, s, priority);
        } catch (Exception ignored) {
        }
    }
}
