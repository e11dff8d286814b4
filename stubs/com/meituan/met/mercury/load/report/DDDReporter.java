// Stand-in for the mercury resource loader's reporter: sends each metric to Babel under its name.
package com.meituan.met.mercury.load.report;

import com.meituan.android.common.babel.Babel;

import java.util.HashMap;
import java.util.Map;

public final class DDDReporter {
    private static final DDDReporter INSTANCE = new DDDReporter();

    public static DDDReporter getInstance() {
        return INSTANCE;
    }

    public void reportMetric(String name, double value, Map<String, Object> optional) {
        Map<String, Object> tags = optional == null ? new HashMap<>() : new HashMap<>(optional);
        Babel.reportWithTag(name, String.valueOf(value), tags);
    }

    /** Adds the extra parameters to the params and returns them. */
    public static Map<String, String> mergeParams(Map<String, String> params, Map<String, String> extra) {
        if (extra != null) {
            params.putAll(extra);
        }
        return params;
    }

    /** Reports one event of a business's resource with its cost in ms. */
    public void reportEvent(String business, String name, String version, String event, long cost, Map<String, String> params) {
        Map<String, Object> tags = new HashMap<>();
        if (params != null) {
            tags.putAll(params);
        }
        tags.put("business", business);
        tags.put("bundleName", name);
        tags.put("bundleVersion", version);
        reportMetric(event, cost, tags);
    }

    public void report(String name, long value, Map<String, Object> optional) {
        reportMetric(name, value, optional);
    }
}
