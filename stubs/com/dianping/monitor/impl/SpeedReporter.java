// Monitor SDK's speed reporter: posts form-encoded speed samples to its url, one SpeedReportTask each, and keeps the last result.
package com.dianping.monitor.impl;

import com.dianping.monitor.MonitorLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SpeedReporter {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /** The "p" query value (the app id) and the client version the reports are sent under. */
    public static volatile String pValue = "";
    public static volatile String version = "";

    public final String url;
    public volatile boolean lastSuccess;
    public volatile int lastCode;

    public SpeedReporter(String url, int appId, String clientVersion) {
        this.url = url;
        pValue = String.valueOf(appId);
        version = clientVersion == null ? "" : clientVersion;
    }

    public void send(StringBuilder param) {
        EXECUTOR.execute(new SpeedReportTask(this, param));
    }

    public static void onResult(SpeedReporter sender, boolean success, long startTime, int code, int requestSize,
                                int responseSize, Throwable error) {
        sender.lastSuccess = success;
        sender.lastCode = code;
        MonitorLog.info("speed report " + (success ? "sent" : "failed") + " code=" + code + " cost="
                + (System.currentTimeMillis() - startTime) + "ms up=" + requestSize + " down=" + responseSize
                + (error == null ? "" : " error=" + error));
    }
}
