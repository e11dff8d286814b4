/**
 * Stand-in for the maker's EH web container log: events, metrics, monitors and errors are written
 * to android.util.Log (no report server here).
 */
package com.sankuai.eh.component.service.tools;

import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class EHLog {
    private static final String TAG = "EHLog";
    /** Monitors waiting to be sent, by key. */
    public static final HashMap<String, MonitorBuilder> monitors = new HashMap<>();

    private EHLog() {
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    /** Logs the calling method. */
    public static void trace() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack.length > 3) {
            Log.d(TAG, "trace " + stack[3]);
        }
    }

    public static void logEvent(String name, Map<String, ?> params, Object extra) {
        Log.i(TAG, "event " + name + " " + params + (extra != null ? " " + extra : ""));
    }

    public static void logMetric(String name, Map<String, ?> params, Object extra) {
        Log.i(TAG, "metric " + name + " " + params + (extra != null ? " " + extra : ""));
    }

    public static void logError(Throwable error) {
        Log.e(TAG, "error", error);
    }

    public static void error(Throwable error) {
        logError(error);
    }

    public static void logException(Throwable error) {
        Log.e(TAG, "exception", error);
    }

    public static void reportException(Throwable error) {
        Log.e(TAG, "reported exception", error);
    }

    public static void reportSkeletonTimeout() {
        Log.w(TAG, "skeleton timeout");
    }

    /** Sends the monitors still waiting. */
    public static void flush() {
        synchronized (monitors) {
            for (MonitorBuilder builder : monitors.values()) {
                builder.log();
            }
            monitors.clear();
        }
    }

    public static class Builder {
        public final Map<String, Object> params = new LinkedHashMap<>();

        public Builder put(String key, Object value) {
            params.put(key, value);
            return this;
        }
    }

    public static class ParamsBuilder {
        public final Map<String, Object> params = new LinkedHashMap<>();

        public ParamsBuilder put(String key, Object value) {
            params.put(key, value);
            return this;
        }
    }

    public static class ParamBuilder {
        public final Map<String, Object> params = new LinkedHashMap<>();

        public ParamBuilder add(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public ParamBuilder addAll(Map<String, ?> values) {
            if (values != null) {
                params.putAll(values);
            }
            return this;
        }
    }

    public static class MonitorBuilder {
        private String key;
        private final Map<String, Object> tags = new LinkedHashMap<>();

        public MonitorBuilder setKey(String key) {
            this.key = key;
            return this;
        }

        public MonitorBuilder setEvent(String event) {
            return setKey(event);
        }

        public MonitorBuilder addTag(String name, Object value) {
            tags.put(name, value);
            return this;
        }

        public MonitorBuilder add(String name, Object value) {
            return addTag(name, value);
        }

        public void send() {
            log();
        }

        public void report() {
            log();
        }

        void log() {
            Log.i(TAG, "monitor " + key + " " + tags);
        }
    }

    /** Request performance reports; there is no perf client in this build. */
    public static class PerfReporter {
        public final Object client = null;

        public void pv4(long time, String command, int network, int tunnel, int code, int requestBytes,
                        int responseBytes, int responseTime, String ip, String extend) {
            Log.i(TAG, "pv " + command + " code=" + code + " time=" + responseTime);
        }
    }
}
