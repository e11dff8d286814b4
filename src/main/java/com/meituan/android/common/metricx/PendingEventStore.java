/*
 * Holds pending event values keyed by name and copies them into an outgoing JSON object. Before
 * copying, each entry is checked, and a Long value under a key ending in "-E" that is more than 60
 * seconds older than the current SNTP-based time is removed along with its "-B" pair instead of
 * being copied.
 */
package com.meituan.android.common.metricx;

import com.meituan.metrics.util.TimeUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class PendingEventStore {
    /**
     * Raw concurrent map; its iteration tolerates removal during the loop in attachPendingEvents
     * without throwing.
     */
    public static ConcurrentHashMap pendingEvents = new ConcurrentHashMap();

    static {
        new ConcurrentHashMap();
    }

    public static void attachPendingEvents(JSONObject json) {
        if (pendingEvents.isEmpty()) {
            return;
        }

        // Read once so every entry in this pass is judged against the same time.
        long currentTime = TimeUtil.currentTimeMillisSNTP();

        for (Object key : pendingEvents.entrySet()) {
            Map.Entry entry = (Map.Entry) key;
            // A failing entry, such as a non-String key, is skipped silently and the rest are
            // still copied.
            try {
                if (!removeIfExpired((String) entry.getKey(), entry.getValue(), currentTime)) {
                    json.put((String) entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
            }
        }
    }

    // An "-E" entry older than a minute is dropped together with its "-B" counterpart.
    public static boolean removeIfExpired(String key, Object value, long currentTime) {
        // Example: value 1000 with current time 62000 gives 61000 > 60000, so both keys are
        // removed; a difference of exactly 60000 is kept. The matching "-B" entry may already have
        // been copied into json earlier in the same pass, since map order is not fixed.
        if (value instanceof Long
                && key != null
                && key.endsWith("-E")
                && currentTime - (Long) value > 60000) {
            pendingEvents.remove(key);
            pendingEvents.remove(key.replace("-E", "-B"));
            return true;
        }
        return false;
    }
}
