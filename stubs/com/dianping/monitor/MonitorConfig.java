package com.dianping.monitor;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's monitor SDK config: the broker hosts to report to. No remote config
 * service is reachable, so the list stays as the app fills it (empty: callers use their default).
 */
public final class MonitorConfig {
    public static final CopyOnWriteArrayList<String> brokerHosts = new CopyOnWriteArrayList<>();
    private static final MonitorConfig INSTANCE = new MonitorConfig();
    /** Whether every MetricRecorder shares the one process-wide MetricHub. */
    public static volatile boolean useMetricHub = true;

    private MonitorConfig() {
    }

    /** No remote config service is reachable: the defaults stay. */
    public static void init() {
    }

    /** Opens a connection to a report url, with or without the HTTP cache. */
    public static java.net.HttpURLConnection openConnection(String url, boolean useCaches) throws java.io.IOException {
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        conn.setUseCaches(useCaches);
        return conn;
    }

    public static MonitorConfig getInstance() {
        return INSTANCE;
    }
}
