package com.meituan.android.common.locate.platform.logs;

import com.meituan.android.common.babel.Babel;

import java.util.Map;

/** Stand-in for the maker's locate SDK metrics channel: each value goes to the babel log under its metric name, with the tags. */
public final class MetricsReporter {
    private static final MetricsReporter INSTANCE = new MetricsReporter();

    private MetricsReporter() {
    }

    public static MetricsReporter getInstance() {
        return INSTANCE;
    }

    public void report(Map<String, String> tags, Map<String, Float> values) {
        for (Map.Entry<String, Float> value : values.entrySet()) {
            Babel.reportWithTag(value.getKey(), String.valueOf(value.getValue()), tags);
        }
    }
}
