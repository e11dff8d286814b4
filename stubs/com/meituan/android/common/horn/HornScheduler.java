/** Stand-in for the maker's Horn config SDK: the pre-refactor client's poll executor and the polled keys, each due once its interval has passed. */
package com.meituan.android.common.horn;

import android.os.SystemClock;

import com.sankuai.android.jarvis.Jarvis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;

public final class HornScheduler {
    public static final ScheduledExecutorService executor = Jarvis.newSingleThreadScheduledExecutor("horn-poll");
    public static final Map<String, Entry> tasks = new ConcurrentHashMap<>();

    private HornScheduler() {
    }

    public static final class Entry {
        public final String key;
        public final ConfigListener listener;
        public final long intervalMillis;
        private long lastDue;

        public Entry(String key, ConfigListener listener, long intervalMillis) {
            this.key = key;
            this.listener = listener;
            this.intervalMillis = intervalMillis;
            this.lastDue = SystemClock.elapsedRealtime();
        }

        /** True once the interval has passed since the key was last due (and restarts it). */
        public synchronized boolean isDue() {
            long now = SystemClock.elapsedRealtime();
            if (now - lastDue < intervalMillis) {
                return false;
            }
            lastDue = now;
            return true;
        }
    }
}
