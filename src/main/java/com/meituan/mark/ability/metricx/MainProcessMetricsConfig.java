/*
 * Metrics switches that turn app-launch, page, network and lag monitoring on only in the main
 * process. MetricxInitTask passes the result of its process check to the constructor.
 */
package com.meituan.mark.ability.metricx;

import com.meituan.metrics.config.MetricsConfig;

public final class MainProcessMetricsConfig extends MetricsConfig {

    private final boolean mainProcess;

    public MainProcessMetricsConfig(boolean isMainProc) {
        this.mainProcess = isMainProc;
    }

    @Override
    public boolean isAppLaunchEnabled() {
        return mainProcess;
    }

    @Override
    public boolean isPageEnabled() {
        return mainProcess;
    }

    @Override
    public boolean isNetworkEnabled() {
        return mainProcess;
    }

    @Override
    public boolean isLagEnabled() {
        return mainProcess;
    }
}
