/** Stand-in for the maker's upgrade SDK reporter: sends each upgrade event to Babel under its name. */
package com.meituan.android.upgrade.report;

import com.meituan.android.common.babel.Babel;

import java.util.HashMap;
import java.util.Map;

public final class UpgradeReporter {
    private static final UpgradeReporter INSTANCE = new UpgradeReporter();

    public static UpgradeReporter getInstance() {
        return INSTANCE;
    }

    public void report(String eventName, Long value, Map<String, Object> tags) {
        Map<String, Object> optional = tags == null ? new HashMap<>() : new HashMap<>(tags);
        Babel.reportWithTag(eventName, String.valueOf(value), optional);
    }
}
