package com.dianping.monitor;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's monitor SDK config: the broker hosts to report to. No remote config
 * service is reachable, so the list stays as the app fills it (empty: callers use their default).
 */
public final class MonitorConfig {
    public static final CopyOnWriteArrayList<String> brokerHosts = new CopyOnWriteArrayList<>();
    private static final MonitorConfig INSTANCE = new MonitorConfig();

    private MonitorConfig() {
    }

    public static MonitorConfig getInstance() {
        return INSTANCE;
    }
}
