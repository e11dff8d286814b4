/**
 * Stand-in for the maker's Horn config SDK (its monitor registry, under its shrunk name): one
 * process-wide set of monitor targets that receive the content of the configs they watch.
 */
package com.meituan.android.common.horn.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class b_2 {
    private static final b_2 INSTANCE = new b_2();
    private final Map<String, MonitorTarget> targets = new ConcurrentHashMap<>();

    private b_2() {
    }

    public static b_2 h() {
        return INSTANCE;
    }

    public void register(String type, MonitorTarget target) {
        targets.put(type, target);
    }

    public MonitorTarget get(String type) {
        return targets.get(type);
    }
}
