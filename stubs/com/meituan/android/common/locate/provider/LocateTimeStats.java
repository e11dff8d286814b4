package com.meituan.android.common.locate.provider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the maker's locate SDK timing stats: the last time recorded for each kind. */
public final class LocateTimeStats {
    private static final LocateTimeStats INSTANCE = new LocateTimeStats();
    private final Map<String, Long> lastTimes = new ConcurrentHashMap<>();

    private LocateTimeStats() {
    }

    public static LocateTimeStats getInstance() {
        return INSTANCE;
    }

    public void record(String type, long millis) {
        if (type != null) lastTimes.put(type, millis);
    }
}
