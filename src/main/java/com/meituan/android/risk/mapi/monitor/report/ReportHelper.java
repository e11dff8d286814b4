/*
 * Builds tag objects and forwards them to MonitorReporter with fixed codes and priority.
 */
package com.meituan.android.risk.mapi.monitor.report;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.Random;

public final class ReportHelper {

    public static boolean shouldSample() {
        // nextInt(100) gives 0 to 99, so the sum is 100 only when it returns 99: a one-in-100
        // chance.
        return new Random().nextInt(100) + 1 == 100;
    }

    public static void reportLatency(String action, long latency, int priority) {
        if (TextUtils.isEmpty(action))
            return;
        // Latency reports always use code 900 and carry no tags.
        MonitorReporter.report(action, 900, (int) latency, new
                JsonObject(), priority);
    }

    public static void reportError(String action, int code, String errUrl) {
        if (TextUtils.isEmpty(action))
            return;
        JsonObject tags = new JsonObject();
        if (!TextUtils.isEmpty(errUrl)) {
            tags.addProperty("url", errUrl);
        }
        MonitorReporter.report(action, code, 0, tags, 100);
    }
}
