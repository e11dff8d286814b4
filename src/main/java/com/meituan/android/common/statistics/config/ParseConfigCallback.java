/*
 * Horn callback that applies the link settings from a non-empty payload when the flag is true,
 * without queuing a blacklist download as the reload variants do.
 */
package com.meituan.android.common.statistics.config;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;

public final class ParseConfigCallback implements HornCallback {
    public final StatisticsConfig config;

    public ParseConfigCallback(StatisticsConfig statisticsConfig) {
        this.config = statisticsConfig;
    }

    @Override
    public final void onChanged(boolean z, String str) {
        if (z && !TextUtils.isEmpty(str)) {
            StatisticsConfig.applyLinkConfig(this.config, str);
        }
    }
}
