/** Stand-in for the maker's Titans web container: holds the container config (here the built-in one; no remote config is fetched). */
package com.sankuai.titans.config;

public final class ConfigManager {
    private static final Config config = new Config();

    private ConfigManager() {
    }

    public static Config getConfig() {
        return config;
    }
}
