package com.meituan.metrics.config;

/**
 * Stand-in for the maker's metrics SDK remote config: the traffic trace thresholds and report limits. No remote
 * config is reachable, so only the daily traffic table is kept (the other thresholds are 0).
 */
public final class MetricsConfigManager {
    private static final MetricsConfigManager INSTANCE = new MetricsConfigManager();
    private final Config config = new Config();
    public volatile MetricsRemoteConfigV2 remoteConfig = new MetricsRemoteConfigV2();

    public static MetricsConfigManager getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public MetricsRemoteConfigV2 getRemoteConfig() {
        return remoteConfig;
    }

    /** On only once a remote config switches the monitors on. */
    public boolean isEnabled() {
        MetricsRemoteConfigV2 current = remoteConfig;
        return current != null && current.enable;
    }

    /** Page and scroll FPS are sampled once a remote config switches them on. */
    public boolean isPageEnabled(String pageName) {
        MetricsRemoteConfigV2 current = remoteConfig;
        return current != null && current.isFpsPageEnable();
    }

    public boolean isScrollEnabled(String pageName) {
        MetricsRemoteConfigV2 current = remoteConfig;
        return current != null && current.isFpsScrollEnable();
    }

    /** On once a remote config asks for touch info on response events. */
    public boolean isTouchInfoEnable() {
        MetricsRemoteConfigV2 current = remoteConfig;
        return current != null && current.touchInfoEnable;
    }

    /** On for the pages a remote config names for biz-module tags. */
    public boolean isBizModuleEnable(String pageNickname) {
        MetricsRemoteConfigV2 current = remoteConfig;
        return current != null && current.bizModulePages != null && current.bizModulePages.contains(pageNickname);
    }

    /** The traffic monitors' master switch; on unless a remote config turns it off. */
    public boolean isTrafficEnable() {
        MetricsRemoteConfigV2 current = remoteConfig;
        return current == null || current.trafficEnable;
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
        public volatile long saveThreshold;
        public volatile String customTrafficConfig;
        public volatile boolean isDeleteTrafficDBEnable = true;
        /** URL fragments by business name, to name the business of a request that has none. */
        public volatile java.util.Map<String, java.util.Set<String>> urlMapBusinessConfig = new java.util.HashMap<>();
    }
}
