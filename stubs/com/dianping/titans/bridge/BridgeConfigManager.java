/** Stand-in for the maker's web container: holds the host's bridge settings. */
package com.dianping.titans.bridge;

public final class BridgeConfigManager {
    private static volatile IBridgeConfig config;

    private BridgeConfigManager() {
    }

    public static void setBridgeConfig(IBridgeConfig bridgeConfig) {
        config = bridgeConfig;
    }

    public static IBridgeConfig getBridgeConfig() {
        return config;
    }
}
