/** Stand-in for Logan's self-monitor: each metric Logan reports about itself goes to the maker's collection server through Babel, tagged with its key. */
package com.dianping.networklog.monitor;

import com.meituan.android.common.babel.Babel;

import java.util.HashMap;
import java.util.Map;

public final class LogReporter {
    private LogReporter() {
    }

    public static void reportMap(String key, Map<String, Object> tags, long value, String details) {
        Map<String, Object> optional = tags == null ? new HashMap<String, Object>() : new HashMap<>(tags);
        if (details != null) {
            optional.put("details", details);
        }
        Babel.reportWithTag(key, String.valueOf(value), optional);
    }

    public static void reportValue(String key, int logType, long value) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("logType", logType);
        reportMap(key, tags, value, null);
    }

    public static void report(String key, long value) {
        reportMap(key, null, value, null);
    }

    /** Counts one input of the log type. */
    public static void reportCount(String key, int logType) {
        reportValue(key, logType, 1L);
    }

    public static void reportDetail(String key, Map<String, Object> tags, long value, String details) {
        reportMap(key, tags, value, details);
    }
}
