/*
 * Like StreamConfigCallback, but passes true, so a fully parsed payload also sets
 * stream_business_whitelist_ready to Boolean.TRUE in the config map.
 */
package com.meituan.android.common.statistics.config;

import com.meituan.android.common.horn.HornCallback;

public final class StreamReadyConfigCallback implements HornCallback {
    public final StatisticsConfig config;

    public StreamReadyConfigCallback(StatisticsConfig statisticsConfig) {
        this.config = statisticsConfig;
    }

    @Override
    public final void onChanged(boolean z, String str) {
        StatisticsConfig.applyStreamConfig(this.config, z, str, true);
    }
}
