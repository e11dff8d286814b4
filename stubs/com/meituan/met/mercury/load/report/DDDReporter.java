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

    public void report(String name, long value, Map<String, Object> optional) {
        reportMetric(name, value, optional);
    }
}
