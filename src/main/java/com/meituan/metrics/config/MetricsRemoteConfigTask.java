/*
 * Runnable that passes a config name, value and extra string to EventReporter.report under a fixed
 * category and the tag MetricsRemoteConfigManager, so the report can be queued on any executor.
 */
package com.meituan.metrics.config;

import com.meituan.android.common.sniffer.EventReporter;

public final class MetricsRemoteConfigTask implements Runnable {

    public final String category;
    public final String tag;
    public final String configName;
    public final String configValue;
    public final String extra;

    public MetricsRemoteConfigTask(String configName, String configValue, String extra) {
        this.category = "null";
        this.tag = "MetricsRemoteConfigManager";
        this.configName = configName;
        this.configValue = configValue;
        this.extra = extra;
    }

    @Override
    public void run() {
        EventReporter.report(category, tag, configName, configValue, extra);
    }
}
