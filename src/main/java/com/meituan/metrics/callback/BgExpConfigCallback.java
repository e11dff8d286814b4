/*
 * Horn callback that holds an ExpConfig. On each change it logs that config's enabled flag
 * together with the new config string, and it leaves the config unchanged.
 */
package com.meituan.metrics.callback;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.metricx.utils.MetricsLog;

/**
 * 后台异常配置的 Horn 回调，打印当前开关与配置
 */
public final class BgExpConfigCallback implements HornCallback {
    @Override
    public final void onChanged(boolean b, String s) {
        MetricsLog.debugFormattedSafe("Metrics.BgExp", "enable: %b config: %s", Boolean.valueOf(this.config.enabled), s);
    }
    public final ExpConfig config;

    public BgExpConfigCallback(ExpConfig expConfig) {
        this.config = expConfig;
    }

}
