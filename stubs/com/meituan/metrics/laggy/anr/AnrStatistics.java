/** Stand-in for the metrics SDK's ANR counters: counts by name, sent through Babel and cleared on report. */
package com.meituan.metrics.laggy.anr;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AnrStatistics {
    private static final AnrStatistics INSTANCE = new AnrStatistics();
    private final Map<String, Integer> counts = new HashMap<>();

    public static AnrStatistics getInstance() {
        return INSTANCE;
    }

    public synchronized void increaseCount(String name) {
        Integer count = counts.get(name);
        counts.put(name, count == null ? 1 : count + 1);
    }

    /** Sends the counts gathered since the last report; nothing is sent when there are none. */
    public void report() {
        JSONObject json;
        synchronized (this) {
            if (counts.isEmpty()) {
                return;
            }
            json = new JSONObject(counts);
            counts.clear();
        }
        Babel.log(new Log.Builder(json.toString()).tag("metrics_anr_statistics").reportChannel("metrics").build());
    }
}
