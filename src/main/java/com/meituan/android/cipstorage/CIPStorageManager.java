/*
 * Holds process-wide storage state in static fields: the application context, the configured
 * callbacks, the task runner and the initialized flag. init runs once under a class lock: it
 * stores the application context, applies the config, prepares StoragePaths, then stores the
 * boolean result of MMKV.x() as the initialized flag. Any throwable leaves the flag false, so a
 * later init call can try again. applyConfig can also be called on its own, and getUserId and the
 * report methods read this shared state.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.text.TextUtils;

public final class CIPStorageManager {
    public static final Object lock;

    static {
        lock = new Object();
    }

    public static boolean appContext;
    public static volatile boolean initialized;
    public static volatile Context appContext2;

    public static String userId;
    public static volatile ErrorReporter reporter;
    public static volatile Executable errorHandler;
    public static volatile StorageCallback monitor;
    public static volatile TaskRunner taskRunner;

    public static boolean checkEnabled = true;

    public static void init(Context context, CipConfig cipConfig) {
        // Fast path without locking: initialized is volatile, so another thread sees a finished
        // init here.
        if (initialized) return;

        // With neither an argument context nor a stored one there is nothing to take the
        // application context from, so init fails with code 1.
        if (context == null && appContext2 == null) {
            throw new CipStorageException((short) 1, null, null);
        }

        synchronized (CIPStorageManager.class) {
            // Checked again under the lock because another thread may have finished init between
            // the first check and getting the lock.
            if (initialized) return;
            try {
                if (appContext2 == null) {
                    Context app = context.getApplicationContext();
                    // Falls back to the given context when getApplicationContext returns null.
                    appContext2 = app != null ? app : context;
                }
                applyConfig(cipConfig, true);
                StoragePaths.initPaths(appContext2);
                // 初始化 MMKV
                boolean ok = MMKV.x();
                initialized = ok;
            } catch (Throwable t) {
                initialized = false;
            }
        }
    }

    public static boolean monitorEnabled;

    /**
     * A null config is ignored unless allowDefault is set, in which case an empty Builder's config
     * is used. The callbacks are overwritten on every call, but taskRunner is set only while it is
     * still null, so the first executor stays; without a configured executor a ThreadTaskRunner is
     * created.
     */
    public static void applyConfig(CipConfig cfg, boolean allowDefault) {
        if (cfg == null) {
            if (!allowDefault) return;
            cfg = new CipConfig.Builder().config;
        }
        synchronized (CIPStorageManager.class) {
            appContext = cfg.enabled;
            reporter = cfg.errorReporter;
            errorHandler = cfg.callback;
            monitor = cfg.monitor;

            // 设置 executor
            if (taskRunner == null) {
                if (cfg.executor != null) {
                    taskRunner = cfg.executor;
                } else {
                    taskRunner = new ThreadTaskRunner();
                }
            }
        }
    }

    public static String getUserId() {
        synchronized (lock) {
            // A null or empty id maps to "user", which StoragePaths.getBaseDir then uses as the
            // per-user directory name.
            if (TextUtils.isEmpty(userId)) {
                return "user";
            }
            return userId;
        }
    }

    public static void reportEvent(String event, String category, String key, long size) {
        if (!monitorEnabled) return;
        if (reporter != null) reporter.report();
    }

    public static void reportFileEvent(String category, String event, String key, long size) {
        // 使用 String.split
        if (TextUtils.isEmpty(event)) {
            reportEvent(category, event, key, size);
            return;
        }

        // Reports the next-to-last path segment, e.g. "a/b/c.dat" gives "b"; an event with no
        // slash yields one segment and nothing is reported.
        String[] segs = event.split("/");
        if (segs.length < 2) return;
        reportEvent(category, segs[segs.length - 2], key, size);
    }
}
