/** Stand-in for the maker's map SDK report executor: a single background thread for reports, which are logged (the metrics backend isn't there). */
package com.sankuai.meituan.mapsdk.mapcore.report;

import android.content.Context;
import android.util.Log;

import com.sankuai.meituan.mapsdk.maps.model.Platform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder {
    private static final String TAG = "mtmap-report";
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "mtmap-report");
        t.setDaemon(true);
        return t;
    });
    public static final ExecutorService executorService = executor;
    /** Last report time per key and status, so one status is reported at most once a minute. */
    private static final Map<String, Long> lastReport = new ConcurrentHashMap<>();

    private ExecutorHolder() {
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static boolean shouldReport(String mapKey, long status) {
        String k = mapKey + "#" + status;
        long now = System.currentTimeMillis();
        Long last = lastReport.get(k);
        if (last != null && now - last < 60_000L) return false;
        lastReport.put(k, now);
        return true;
    }

    public static String getTechType(Platform platform) {
        return platform == null ? "unknown" : platform.name().toLowerCase(java.util.Locale.US);
    }

    public static void reportMetrics(Map<String, String> tags, Map<String, Float> values) {
        Log.i(TAG, "metrics " + tags + " " + values);
    }

    public static void reportRaptor(Map<String, String> tags, Map<String, Float> values) {
        Log.i(TAG, "raptor " + tags + " " + values);
    }

    public static void report(Context context, String mapKey, String key, Platform platform, float value) {
        Log.i(TAG, key + "=" + value + " mapKey=" + mapKey + " platform=" + platform);
    }

    public static void report(Context context, Platform platform, String cacheType, String feedback, boolean slow, boolean reuse, int costMs) {
        Log.i(TAG, "first frame " + costMs + "ms cache=" + cacheType + " slow=" + slow + " reuse=" + reuse + " " + feedback);
    }

    public static void reportFirstFrameTime(Context context, Platform platform, String tenantId, String info, boolean anr, boolean raptor, int costMs) {
        Log.i(TAG, "first frame " + costMs + "ms tenant=" + tenantId + " anr=" + anr + " " + info);
    }
}
