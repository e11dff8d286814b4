package com.meituan.metrics.config;

import com.meituan.snare.SnareConfig;

/**
 * Stand-in for the monitoring SDK's app-side config: which monitors the app turns on (all by
 * default) and the crash-capture options.
 */
public abstract class MetricsConfig {
    public boolean isAppLaunchEnabled() {
        return true;
    }

    public boolean isPageEnabled() {
        return true;
    }

    public boolean isNetworkEnabled() {
        return true;
    }

    public boolean isLagEnabled() {
        return true;
    }

    public boolean isFpsEnable() {
        return true;
    }

    public SnareConfig getSnareConfig() {
        return new SnareConfig();
    }
}
