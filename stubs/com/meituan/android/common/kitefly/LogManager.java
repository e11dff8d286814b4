/**
 * Stand-in for the maker's log-report SDK (kitefly): keeps reported logs in three in-memory caches
 * (normal, local, real-time) and flushes them to android.util.Log, as there is no report server.
 */
package com.meituan.android.common.kitefly;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class LogManager {
    public static volatile boolean initialized;
    public static volatile LogManager instance;
    public static volatile boolean debug;
    /** A cache flushes by itself once it holds this many logs. */
    static final int FLUSH_SIZE = 20;

    public final Options options;
    public final Cache normalCache = new Cache("normal");
    public final Cache localCache = new Cache("local");
    public final Cache realTimeCache = new Cache("realtime");

    public LogManager(Options options) {
        this.options = options;
    }

    /** Fills in what a log lacks before it is cached. */
    public static void prepareLog(Log log) {
        if (log.ts == 0) {
            log.ts = System.currentTimeMillis();
        }
        if (log.reportChannel == null) {
            log.reportChannel = "babel";
        }
    }

    public void addLog(Log log) {
        if (log == null || LogFilter.instance.isFiltered(log)) {
            return;
        }
        prepareLog(log);
        markLog(log, 0);
        LogSession.current().record(log.tag, log.log);
        LogStatistics.getInstance().record(0, 0, log.tag);
        normalCache.add(log);
        checkFlush();
    }

    public void addLogImmediately(Log log) {
        if (log == null || LogFilter.instance.isFiltered(log)) {
            return;
        }
        prepareLog(log);
        markLog(log, 2);
        LogSession.current().record(log.tag, log.log);
        LogStatistics.getInstance().record(0, 2, log.tag);
        realTimeCache.add(log);
        realTimeCache.flushAll();
    }

    /** Records which path (0 normal, 1 local batch, 2 immediate) took the log. */
    public void markLog(Log log, int path) {
        log.status = path;
    }

    public void checkFlush() {
        normalCache.flushIfFull();
        localCache.flushIfFull();
        realTimeCache.flushIfFull();
    }

    public static final class Options {
        public final Context context;

        public Options(Context context) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }
    }

    public static final class Cache {
        private final String name;
        private final List<Log> logs = new ArrayList<>();

        Cache(String name) {
            this.name = name;
        }

        public synchronized void add(Log log) {
            logs.add(log);
        }

        synchronized void flushIfFull() {
            if (logs.size() >= FLUSH_SIZE) {
                flush();
            }
        }

        public synchronized void flush() {
            for (Log log : logs) {
                android.util.Log.i("Babel", name + " " + log);
                LogStatistics.getInstance().record(1, log.status, log.tag);
            }
            logs.clear();
        }

        public void flushAll() {
            flush();
        }
    }
}
