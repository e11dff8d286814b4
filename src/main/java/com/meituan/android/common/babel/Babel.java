/*
 * Static entry point that hands logs to the shared LogManager. The constructor stores the config
 * and, once per process, builds LogManager and starts ReportScheduler under the LogManager class
 * lock. Each report method returns early while enabled is false and throws in debug mode when no
 * config was given. A log is forwarded only when instance, LogManager.initialized and
 * LogManager.instance are all set; otherwise it is dropped without error. report and reportWithTag
 * go through addLog, log and reportWebViewCrash use addLogImmediately, and reportNow also flushes
 * every cache.
 */
package com.meituan.android.common.babel;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.kitefly.LogFilter;
import com.meituan.android.common.kitefly.LogManager;
import com.meituan.android.common.kitefly.LogSession;
import com.meituan.android.common.kitefly.LogStatistics;
import com.meituan.android.common.kitefly.ReportScheduler;
import com.meituan.android.common.metricx.helpers.VariantSelector;

import java.util.List;
import java.util.Map;

public final class Babel {
    public static volatile Babel instance = null;
    public static volatile BabelConfig config = null;
    public static volatile boolean enabled;


    public Babel(Context context, BabelConfig config) {
        // The config is stored before any context check, so a null context still records it and
        // still sets VariantSelector.mode.
        Babel.config = config;
        synchronized (LogManager.class) {
            if (context != null && !LogManager.initialized) {
                synchronized (LogManager.class) {
                    if (!LogManager.initialized) {
                        LogManager.Options options = new LogManager.Options(context);
                        LogManager.instance = new LogManager(options);
                        ReportScheduler.instance.start();
                        // The flag is raised only after the manager exists and the scheduler is
                        // running, so code that sees it true finds LogManager.instance ready.
                        LogManager.initialized = true;
                    }
                }
            }
        }
        VariantSelector.mode = 1;
    }

    public static void report(Log log) {
        if (!enabled) {
            return;
        }
        // This debug-only exception flags a Babel built without a config; release builds skip the
        // check and carry on.
        if (LogManager.debug && config == null) {
            throw new RuntimeException("Please call Babel.init(context,babelConfig) instead of Babel.init(context). " +
                    "See https://wiki.example/page/357220127");
        }
        if (instance != null && LogManager.initialized && LogManager.instance != null) {
            LogManager managerBg = LogManager.instance;
            managerBg.addLog(log);
        }
    }

    public static void reportWithTag(String tag, String value, Map optional) {
        if (!enabled) {
            return;
        }
        if (LogManager.debug && config == null) {
            throw new RuntimeException("Please call Babel.init(context,babelConfig) instead of Babel.init(context). " +
                    "See https://wiki.example/page/357220127");
        }
        if (instance != null && LogManager.initialized && LogManager.instance != null) {
            LogManager managerBg = LogManager.instance;
            // Builds a log with value as its body, the given tag and the optional map, and passes
            // it to addLog rather than addLogImmediately.
            managerBg.addLog(new Log.Builder(value).tag(tag).optional(optional).build());
        }
    }

    public static void log(Log log) {
        if (!enabled) {
            return;
        }
        if (LogManager.debug && config == null) {
            throw new RuntimeException("Please call Babel.init(context,babelConfig) instead of Babel.init(context). " +
                    "See https://wiki.example/page/357220127");
        }
        if (instance != null && LogManager.initialized && LogManager.instance != null) {
            LogManager.instance.addLogImmediately(log);
        }
    }

    public static void reportWebViewCrash(String value) {
        if (!enabled) {
            return;
        }
        if (LogManager.debug && config == null) {
            throw new RuntimeException("Please call Babel.init(context,babelConfig) instead of Babel.init(context). " +
                    "See https://wiki.example/page/357220127");
        }
        if (instance != null && LogManager.initialized && LogManager.instance != null) {
            LogManager managerBg = LogManager.instance;
            // The crash text is sent under the fixed tag WebViewCrash through the immediate path.
            managerBg.addLogImmediately(new Log.Builder(value).tag("WebViewCrash").build());
        }
    }

    /**
     * Repeats the add pipeline inline for each log. Logs the filter rejects are skipped. The rest
     * are prepared, marked, recorded in the session, given status 0, counted in statistics and
     * added to the local cache, with checkFlush run after every add rather than once per batch. An
     * empty list does nothing.
     */
    public static void reportAll(List<Log> logList) {
        if (!enabled) {
            return;
        }
        if (LogManager.debug && config == null) {
            throw new RuntimeException("Please call Babel.init(context,babelConfig) instead of Babel.init(context). " +
                    "See https://wiki.example/page/357220127");
        }
        if (instance != null && LogManager.initialized && LogManager.instance != null) {
            LogManager managerBg = LogManager.instance;

            // One session is fetched and shared by the whole batch.
            LogSession sLogSession = LogSession.current();
            for (Log log : logList) {
                if (!LogFilter.instance.isFiltered(log)) {
                    LogManager.prepareLog(log);
                    managerBg.markLog(log, 1);

                    sLogSession.record(log.tag, log.log);
                    log.status = 0;
                    LogStatistics.getInstance().record(0, 1, log.tag);
                    managerBg.localCache.add(log);
                    managerBg.checkFlush();
                }
            }
        }
    }

    public static void reportNow(Log log) {
        if (!enabled) {
            return;
        }

        if (LogManager.debug && config == null) {
            throw new RuntimeException("Please call Babel.init(context,babelConfig) instead of Babel.init(context). " +
                    "See https://wiki.example/page/357220127");
        }

        // Unlike the other methods, this one does not require Babel.instance, only an initialised
        // LogManager.
        if (!LogManager.initialized || LogManager.instance == null) {
            return;
        }

        LogManager manager = LogManager.instance;
        manager.addLogImmediately(log);
        // After the log is queued, the caches are flushed in the order real-time, local, normal.
        manager.realTimeCache.flushAll();
        manager.localCache.flush();
        manager.normalCache.flush();
    }

    /**
     * Gson writes NaN and Infinity instead of throwing, leaves characters such as < and &
     * unescaped, and writes maps with non-string keys as arrays of key-value pairs.
     */
    public static Gson createGson() {
        return new GsonBuilder()
                .serializeSpecialFloatingPointValues()
                .disableHtmlEscaping()
                .enableComplexMapKeySerialization()
                .create();
    }
}
