/*
 * Horn callback that forwards every update to applyStreamConfig with the ready flag off, so it
 * stores the whitelist and degradation switch without marking the whitelist ready.
 */
package com.meituan.android.common.statistics.config;

import com.meituan.android.common.horn.HornCallback;

public final class StreamConfigCallback implements HornCallback {
    public final StatisticsConfig config;

    public StreamConfigCallback(StatisticsConfig statisticsConfig) {
        this.config = statisticsConfig;
    }

    @Override
    public final void onChanged(boolean z, String str) {
        StatisticsConfig.applyStreamConfig(this.config, z, str, false);
    }
}
