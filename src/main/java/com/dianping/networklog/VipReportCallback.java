/*
 * Runs the delayed VIP report scheduled by VipReportTask. It does nothing if pendingFuture has
 * been cleared or the last report is recorded as failed; otherwise it reports using the current
 * Wi-Fi state.
 */
package com.dianping.networklog;

import com.dianping.networklog.util.DebugLog;

/**
 * 延时上报任务的回调处理器
 * 执行实际的日志上报操作
 */
public final class VipReportCallback implements Runnable {

    @Override
    public void run() {
        if (VipReporter.pendingFuture.get() == null) {
            DebugLog.log("LoganVipReporter");
            return;
        }
        // 如果上次上报失败，暂停定时上报
        if (VipReporter.lastReportResult != null && !VipReporter.lastReportResult) {
            DebugLog.log("LoganVipReporter");
            return;
        }
        // 执行实际的上报操作
        VipReporter.tryReport(VipReporter.isNetworkConnected());
    }
}
