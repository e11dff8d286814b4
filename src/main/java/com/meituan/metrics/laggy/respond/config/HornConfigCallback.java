/*
 * Callback that only logs the received configuration string at debug level and ignores the boolean
 * argument.
 */
package com.meituan.metrics.laggy.respond.config;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.metricx.utils.MetricsLog;

public final class HornConfigCallback implements HornCallback {
    @Override
    public void onChanged(boolean b, String s) {
        MetricsLog.debug("Metrics", " 卡顿 horn 结果 " + s);
    }
}
