/*
 * Horn callback that, for a true flag and a non-empty payload, first applies the link settings to
 * StatisticsConfig and then queues a background blacklist download task; other updates are
 * ignored.
 */
package com.meituan.android.common.statistics.config;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;

public final class ParseAndRefreshCallback implements HornCallback {
    public final StatisticsConfig config;

    public ParseAndRefreshCallback(StatisticsConfig statisticsConfig) {
        this.config = statisticsConfig;
    }

    @Override
    public final void onChanged(boolean z, String str) {
        if (z && !TextUtils.isEmpty(str)) {
            StatisticsConfig.applyLinkConfig(this.config, str);
            StatisticsConfig.scheduleBlacklistUpdate(this.config);
        }
    }
}
