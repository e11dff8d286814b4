/*
 * Sends monitor events through one MonitorReporter that is created on first use under a class lock
 * and shared by all callers through a volatile static field. Reports are skipped until NVGlobal is
 * initialized, since the reporter is built from NVGlobal's context and app id. Exceptions raised
 * anywhere in reporting are swallowed rather than passed to callers.
 */
package com.meituan.android.risk.mtretrofit.monitor.report;

import com.dianping.nvnetwork.NVGlobal;
import com.google.gson.JsonObject;

public final class ReportDispatcher {

    public static volatile MonitorReporter reporter = null;

    public static void report(String code, int error_code, int delta, JsonObject jsonObject, int sampleRate) {
        try {
            if (NVGlobal.isInit()) {
                // The JSON payload travels as the tag string, so an empty object is sent as {}.
                String tag = jsonObject.toString();
                try {
                    if (reporter == null) {
                        synchronized (ReportDispatcher.class) {
                            if (reporter == null) {
                                reporter = new MonitorReporter(NVGlobal.context(), NVGlobal.appId());
                            }
                        }
                    }
                } catch (Exception e) {

                }
                reporter.pv4(System.currentTimeMillis(), code, 0, 8, error_code, 10, 10, delta, null, tag, sampleRate);
            }
        } catch (Exception e) {

        }
    }
}
