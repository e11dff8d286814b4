/**
 * Stand-in for the metrics SDK's ANR manager: keeps the last reported ANR's time (and whether the
 * watchdog, not vsync, found it) across processes, tells the listeners of each ANR and sends it
 * through Babel.
 */
package com.meituan.metrics.laggy.anr;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;
import com.meituan.metrics.laggy.StackInfo;

import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class MetricsAnrManager {
    public static final MetricsAnrManager instance = new MetricsAnrManager();
    public final CopyOnWriteArrayList<AnrListener> listeners = new CopyOnWriteArrayList<>();
    public SharedPreferences preferences;
    /** Time of the last ANR reported by the previous process, 0 if none. */
    public long lastAnrTimestamp;
    /** Whether the previous process detected its ANRs without vsync (by the watchdog). */
    public boolean lastNotUseVsync;

    private MetricsAnrManager() {
    }

    public synchronized void init(Context context) {
        if (preferences != null || context == null) {
            return;
        }
        preferences = context.getSharedPreferences("metrics_anr", Context.MODE_PRIVATE);
        lastAnrTimestamp = preferences.getLong("lastAnrTimestamp", 0L);
        lastNotUseVsync = preferences.getBoolean("notUseVsync", true);
        // This process detects ANRs with the watchdog thread.
        preferences.edit().putBoolean("notUseVsync", true).apply();
    }

    public void reportAnr(AnrReport report) {
        if (report == null) {
            return;
        }
        SharedPreferences sp = preferences;
        if (sp != null) {
            sp.edit().putLong("lastAnrTimestamp", report.timestamp).apply();
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put("trigger", String.valueOf(report.trigger));
            extra.put("timestamp", report.timestamp);
            extra.put("mainThread", report.mainThread);
            extra.put("trace", report.traceContent);
        } catch (Exception ignored) {
        }
        for (AnrListener listener : listeners) {
            listener.onAnrEvent(report.timestamp, report.mainThread,
                    Collections.singletonList(new StackInfo("main", report.mainThread)), report.trigger, extra);
        }
        Babel.log(new Log.Builder(extra.toString()).tag("metrics_anr").reportChannel("metrics").build());
    }
}
