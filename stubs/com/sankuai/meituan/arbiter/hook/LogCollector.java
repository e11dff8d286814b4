/** Stand-in for the arbiter hook SDK's log collector: gathers the log data of the activity start on this thread and hands it to the listener when that start finishes. */
package com.sankuai.meituan.arbiter.hook;

import java.util.HashMap;
import java.util.Map;

public final class LogCollector {
    /** Gets the data collected for one activity start; "error" holds the start's failure, if any. */
    public interface LogListener {
        void onExecStartActivityFinish(Map<String, Object> logData);
    }

    private static final LogCollector INSTANCE = new LogCollector();
    private final ThreadLocal<Map<String, Object>> pending = new ThreadLocal<>();
    private volatile LogListener listener;

    private LogCollector() {
    }

    public static LogCollector instance() {
        return INSTANCE;
    }

    public void setLogListener(LogListener listener) {
        this.listener = listener;
    }

    public void addLogForExecStartActivity(String key, Object value) {
        Map<String, Object> data = pending.get();
        if (data == null) {
            data = new HashMap<>();
            pending.set(data);
        }
        data.put(key, value);
    }

    /** Called by the hook when an activity start returns (error null) or fails. */
    public void onExecStartActivityFinish(Throwable error) {
        Map<String, Object> data = pending.get();
        pending.remove();
        LogListener current = listener;
        if (data == null || current == null) {
            return;
        }
        if (error != null) {
            data.put("error", error);
        }
        current.onExecStartActivityFinish(data);
    }
}
