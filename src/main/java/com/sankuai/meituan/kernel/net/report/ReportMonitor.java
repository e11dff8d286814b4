/*
 * Supplies one process-wide CatReporter, built on first access to ReportMonitorHolder with
 * NetEnv's app id, or -1 when net info is not yet set. Its union id falls back to the net info app
 * key.
 */
package com.sankuai.meituan.kernel.net.report;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.monitor.impl.CatReporter;
import com.sankuai.meituan.kernel.net.base.NetEnv;

public final class ReportMonitor extends CatReporter {
    public static final int DEFAULT_TYPE = 0;
    public String unionId;

    public static final class ReportMonitorHolder {
        public static ReportMonitor instance =
                new ReportMonitor(NetEnv.application, NetEnv.getNetInfo() != null ? NetEnv.getNetInfo().appId() : -1);

        private ReportMonitorHolder() {
        }
    }

    @Override
    public final String getUnionid() {
        // Only a non-empty key is cached, so an empty result is looked up again on the next call.
        if (TextUtils.isEmpty(this.unionId) && NetEnv.getNetInfo() != null) {
            this.unionId = NetEnv.getNetInfo().getAppKey();
        }
        return TextUtils.isEmpty(this.unionId) ? "" : this.unionId;
    }

    private ReportMonitor(Context context, int i) {
        super(context, i);
    }
}
