/** Stand-in for Logan's statistics task: reports the write results counted so far, clears them and turns on server call reports. */
package com.dianping.networklog.monitor;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class LogStatsTask implements Runnable {
    public final LogStats stats;
    public final Context context;
    public final LogStats.TaskCallback callback;

    public LogStatsTask(LogStats stats, Context context, LogStats.TaskCallback callback) {
        this.stats = stats;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        int entries = 0;
        for (Map.Entry<String, AtomicLong> entry : stats.counts.entrySet()) {
            Map<String, Object> tags = new HashMap<>();
            tags.put("typeStatus", entry.getKey());
            LogReporter.reportMap("logan_write_status", tags, entry.getValue().getAndSet(0), null);
            entries++;
        }
        stats.reportEnabled = true;
        if (callback != null) {
            callback.onReported(entries);
        }
    }
}
