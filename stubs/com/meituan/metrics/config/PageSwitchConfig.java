package com.meituan.metrics.config;

import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the metrics SDK's per-page switches: pages the app configures itself, and the switch of every other page. */
public final class PageSwitchConfig {
    private static final PageSwitchConfig INSTANCE = new PageSwitchConfig();
    /** Page name to its own switch. */
    public final ConcurrentHashMap<String, Boolean> pageConfigs = new ConcurrentHashMap<>();
    /** The switch of a page with no entry in pageConfigs. */
    public volatile boolean defaultEnabled = true;

    private PageSwitchConfig() {
    }

    public static PageSwitchConfig getInstance() {
        return INSTANCE;
    }
}
