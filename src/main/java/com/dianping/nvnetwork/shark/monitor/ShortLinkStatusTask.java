/*
 * Appends one HTTP request result for a host to the SampleQueueMonitor's bounded queue and
 * recounts the failures among samples inside the age window. It reports OFFLINE through a
 * ShortLinkSample when every slot holds a recent failure. Exactly two trailing failures without
 * that verdict schedule a timeout probe for the same host with zero delay. The counters are
 * rebuilt on each run and zeroed afterwards.
 */
package com.dianping.nvnetwork.shark.monitor;

import com.dianping.nvnetwork.shark.monitor.shortlink.SampleQueueMonitor;
import com.dianping.nvnetwork.shark.monitor.shortlink.ShortLinkSample;
import com.dianping.nvnetwork.shark.monitor.util.NetMonitorUtils;

import java.util.Iterator;

/**
 * HTTP请求状态检测任务
 */
public final class ShortLinkStatusTask implements Runnable {
    public final NetMonitor monitor;
    public final int status;
    public final String host;

    public ShortLinkStatusTask(NetMonitor monitor, int status, String host) {
        this.monitor = monitor;
        this.status = status;
        this.host = host;
    }

    @Override
    public final void run() {
        SampleQueueMonitor prober = monitor.shortLinkProber;
        int status = this.status;
        String host = this.host;
        SampleQueueMonitor.SampleQueue queue = prober.queue;
        SampleQueueMonitor.Sample result = new SampleQueueMonitor.Sample(status,
                NetMonitorUtils.currentMillis());
        // Drops the oldest samples until there is room, so the queue never exceeds maxSize after
        // the insert.
        while (queue.size() >= queue.maxSize) {
            queue.pollFirst();
        }
        queue.offerLast(result);
        Iterator<SampleQueueMonitor.Sample> iterator = queue.iterator();
        while (iterator.hasNext()) {
            SampleQueueMonitor.Sample item = iterator.next();
            int code = item.code;
            long time = item.time;
            // 只统计时间窗口内的结果
            if (NetMonitorUtils.currentMillis() - time > queue.maxAge) {
                continue;
            }
            // Any negative code counts as a failure, with no separate error or timeout categories.
            // For example, [-1, 0, -1, -1] gives a failCount of 3 and a trailing run of 2.
            if (code < 0) {
                queue.failCount++;
                queue.consecutiveFailCount++;
                continue;
            }
            queue.consecutiveFailCount = 0;
        }
        NetStatus netStatus = null;
        SampleQueueMonitor.SampleQueue counters = prober.queue;
        // failCount can equal maxSize only when the queue is full and every sample in it is an
        // in-window failure.
        if (counters.failCount == counters.maxSize) {
            netStatus = NetStatus.OFFLINE;
        } else if (counters.consecutiveFailCount == 2) {
            prober.timeout.scheduleTimeout(host, 0);
        }
        if (netStatus != null) {
            MonitorListener listener = prober.listener;
            ShortLinkSample report = new ShortLinkSample(netStatus);
            ((NetMonitor) listener).onSourceChanged(report);
            netStatus.toString();
        }
        SampleQueueMonitor.SampleQueue finished = prober.queue;
        // Zeroing the counters keeps the next run from adding to this run's totals.
        finished.failCount = 0;
        finished.consecutiveFailCount = 0;
    }
}
