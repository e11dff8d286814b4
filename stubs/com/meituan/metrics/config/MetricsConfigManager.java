package com.meituan.metrics.config;

/**
 * Stand-in for the maker's metrics SDK remote config: the traffic trace thresholds and the remote
 * config when one is set. No remote config is reachable, so only the daily traffic table is kept
 * (the other thresholds are 0).
 */
public final class MetricsConfigManager {
    private static final MetricsConfigManager INSTANCE = new MetricsConfigManager();
    private final Config config = new Config();
    /** The remote config once one has been fetched; null until then. */
    public volatile MetricsRemoteConfigV2 remoteConfig;

    public static MetricsConfigManager getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public MetricsRemoteConfigV2 getRemoteConfig() {
        return remoteConfig;
    }

    /** On only once a remote config has arrived and switches the monitors on. */
    public boolean isEnabled() {
        MetricsRemoteConfigV2 current = remoteConfig;
        return current != null && current.enable;
    }

    public static final class Config {
        private final TrafficConfig trafficConfig = new TrafficConfig();

        public TrafficConfig getTrafficConfig() {
            return trafficConfig;
        }
    }

    public static final class TrafficConfig {
        public volatile long p0Threshold;
        public volatile long p1Threshold;
        public volatile long totalThreshold;
        public volatile long bgThreshold;
        public volatile boolean isDeleteTrafficDBEnable = true;
    }
}
