/*
 * Decides on each run whether and how a VIP report goes ahead. The first run always continues;
 * later runs continue only when the last report is recorded as successful. With no network it
 * stops. On Wi-Fi it replaces any pending delayed report with a VipReportCallback scheduled
 * vipReportWifiDelay seconds later; otherwise it reports at once as non-Wi-Fi.
 */
package com.dianping.networklog;

import com.dianping.networklog.util.DebugLog;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * VIP定时上报内部任务
 * 
 * 实现定时上报的核心逻辑：
 * 首次执行时不检查上次上报结果
 * 后续执行时检查上次上报结果，未成功则暂停
 * 根据网络状态决定上报策略
 */
public final class VipReportTask implements Runnable {

    @Override
    public void run() {
        // 首次执行时跳过上次上报结果的检查
        if (VipReporter.firstRun) {
            VipReporter.firstRun = false;
        } else if (!Boolean.TRUE.equals(VipReporter.lastReportResult)) {
            // 上次上报未成功，暂停定时上报
            DebugLog.log("LoganVipReporter");
            return;
        }
        DebugLog.log("LoganVipReporter");
        if (!com.sankuai.common.utils.NetworkUtils.isNetworkAvailable(Logan.getContext())) {
            DebugLog.log("LoganVipReporter");
            return;
        }
        // 根据网络状态决定上报策略
        if (VipReporter.isNetworkConnected()) {
            // 延迟上报：取消之前的调度，重新调度新的上报任务
            VipReporter.cancelPendingReport();
            DebugLog.log("LoganVipReporter");
            VipReportCallback cb = new VipReportCallback();
            ScheduledFuture<?> future = VipReporter.scheduler.schedule(cb, LoganNewConfig.vipReportWifiDelay, TimeUnit.SECONDS);
            VipReporter.pendingFuture.set(future);
        } else {
            // 不使用延迟调度，立即上报
            VipReporter.tryReport(false);
        }
    }
}
