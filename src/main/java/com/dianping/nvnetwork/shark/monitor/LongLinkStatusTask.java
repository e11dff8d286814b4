/*
 * Feeds one long-link request result into the RequestResultTracker's bounded record list and
 * recounts the records still inside the time window. From those counts it decides whether to
 * report the network to the monitor as OFFLINE or BAD. The counters on the list are rebuilt on
 * each run and zeroed at the end, so they mean something only within a single run. Exactly two
 * trailing failures without a verdict schedule a report on the scheduler with zero delay.
 */
package com.dianping.nvnetwork.shark.monitor;

import com.dianping.nvnetwork.shark.monitor.longlink.LongLinkReport;
import com.dianping.nvnetwork.shark.monitor.longlink.RequestResultTracker;
import com.dianping.nvnetwork.shark.monitor.util.NetMonitorUtils;

import java.util.Iterator;

/**
 * 请求状态检测任务
 */
public final class LongLinkStatusTask implements Runnable {
    public final NetMonitor monitor;
    public final int status;

    public LongLinkStatusTask(NetMonitor monitor, int status) {
        this.monitor = monitor;
        this.status = status;
    }

    @Override
    public final void run() {
        RequestResultTracker prober = monitor.longLinkProber;
        int status = this.status;
        RequestResultTracker.RecordList queue = prober.limits;
        RequestResultTracker.RequestRecord result = new RequestResultTracker.RequestRecord(status,
                NetMonitorUtils.currentMillis());
        // Evicts the oldest records until there is room, so the list holds at most maxSize entries
        // after the insert.
        while (queue.size() >= queue.maxSize) {
            queue.pollFirst();
        }
        queue.offerLast(result);
        Iterator<RequestResultTracker.RequestRecord> iterator = queue.iterator();
        while (iterator.hasNext()) {
            RequestResultTracker.RequestRecord item = iterator.next();
            int code = item.count;
            long time = item.timestamp;
            // 只统计时间窗口内的结果
            if (NetMonitorUtils.currentMillis() - time > queue.windowMs) {
                continue;
            }
            // These listed codes add to errorCount. Because all of them are negative, they are
            // also counted as failures further down.
            if (code == -172 || code == -153 || code == -151 || code == -104 || code == -103) {
                queue.errorCount++;
            }
            // timeoutCount reflects only the trailing run of -102 codes, because any other
            // in-window code resets it. For example, codes [-102, 0, -102, -102] leave it at 2.
            // Records outside the window are skipped and do not reset it.
            if (code == -102) {
                queue.timeoutCount++;
            } else {
                queue.timeoutCount = 0;
            }
            // failCount totals every negative code in the window. consecutiveFailCount, like
            // timeoutCount, ends as the run of failures at the newest end.
            if (code < 0) {
                queue.failCount++;
                queue.consecutiveFailCount++;
                continue;
            }
            queue.consecutiveFailCount = 0;
        }
        NetStatus netStatus = null;
        RequestResultTracker.RecordList counters = prober.limits;
        // OFFLINE needs either every slot to be an in-window failure (failCount equal to maxSize)
        // or a trailing timeout run of at least limit. BAD needs limit errors anywhere in the
        // window.
        if (counters.failCount == counters.maxSize || counters.timeoutCount >= counters.limit) {
            netStatus = NetStatus.OFFLINE;
        } else if (counters.errorCount >= counters.limit) {
            netStatus = NetStatus.BAD;
        } else if (counters.consecutiveFailCount == 2) {
            prober.scheduler.scheduleReport(0);
        }
        if (netStatus != null) {
            MonitorListener listener = prober.listener;
            LongLinkReport report = new LongLinkReport(4, netStatus);
            ((NetMonitor) listener).onSourceChanged(report);
            netStatus.toString();
        }
        RequestResultTracker.RecordList finished = prober.limits;
        // Zeroing the counters lets the next run count from scratch instead of adding to this
        // run's totals.
        finished.failCount = 0;
        finished.errorCount = 0;
        finished.timeoutCount = 0;
        finished.consecutiveFailCount = 0;
    }
}
