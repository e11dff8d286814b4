package com.meituan.android.common.statistics.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.cipstorage.CIPStorageCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's run-state monitor: counts the app's started pages, and keeps
 * named int/long counters and a status bit set in memory, written to the app's preferences by
 * persist (or at once by the save* calls).
 */
public final class CacheMonitor {
    private static final String PREFS = "lx_cache_monitor";
    private static final String KEY_STATUS = "lx_status";
    private static volatile CacheMonitor instance;

    public final Context context;
    public final CIPStorageCenter storageCenter;
    private final SharedPreferences prefs;
    private final Map<String, Object> values = new HashMap<>();
    private int startedCount;

    private CacheMonitor(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.storageCenter = CIPStorageCenter.instance(context, PREFS);
    }

    public static CacheMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheMonitor.class) {
                if (instance == null) {
                    instance = new CacheMonitor(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    /** Starts a new run: no page is started yet. */
    public synchronized void initialize() {
        startedCount = 0;
    }

    public synchronized void markStarted() {
        startedCount++;
    }

    public synchronized void decreaseCount() {
        if (startedCount > 0) {
            startedCount--;
        }
    }

    /** How many pages are started now. */
    public synchronized int getCount() {
        return startedCount;
    }

    public synchronized void putInt(String key, int value) {
        values.put(key, value);
    }

    public synchronized void putLong(String key, long value) {
        values.put(key, value);
    }

    /** Strings go straight to the storage center, where they are read back. */
    public synchronized void putString(String key, String value) {
        storageCenter.setString(key, value);
    }

    public synchronized int getInt(String key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : prefs.getInt(key, 0);
    }

    public synchronized long getLong(String key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).longValue() : prefs.getLong(key, 0L);
    }

    public synchronized void addInt(String key, int delta) {
        putInt(key, getInt(key) + delta);
    }

    /** Sets the given bits in the status. */
    public synchronized void addStatus(int bits) {
        putInt(KEY_STATUS, getInt(KEY_STATUS) | bits);
    }

    public synchronized void saveInt(String key, int value) {
        putInt(key, value);
        prefs.edit().putInt(key, value).apply();
    }

    public synchronized void saveLong(String key, long value) {
        putLong(key, value);
        prefs.edit().putLong(key, value).apply();
    }

    /** Writes every value held in memory to the preferences. */
    public synchronized void persist() {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (e.getValue() instanceof Integer) {
                editor.putInt(e.getKey(), (Integer) e.getValue());
            } else if (e.getValue() instanceof Long) {
                editor.putLong(e.getKey(), (Long) e.getValue());
            }
        }
        editor.apply();
    }
}
