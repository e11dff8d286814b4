/*
 * Keeps at most one pending long-link check task on NetQualityExecutor. Each scheduleReport
 * cancels the previous unfinished task and delays the new one by the larger of the requested
 * interval and the time remaining until 10 seconds after lastRequestTime. It stores the level,
 * thresholds, listener and network state for the task to use.
 */
package com.dianping.nvnetwork.shark.monitor.longlink;

import com.dianping.nvnetwork.shark.monitor.MonitorListener;
import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;
import com.dianping.nvnetwork.shark.monitor.NetQualityExecutor;
import com.dianping.nvnetwork.shark.monitor.NetStatus;
import com.dianping.nvnetwork.shark.monitor.util.NetMonitorUtils;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 调度长链状态检测任务。
 */
public final class ReportScheduler {

    public final AtomicBoolean started = new AtomicBoolean();
    public volatile long lastRequestTime = 0;

    public final int level;
    public final double minThreshold;
    public final double maxThreshold;

    public volatile ScheduledFuture scheduledTask;
    public final MonitorListener listener;
    public NetStatus networkState = NetStatus.UNKNOWN;

    public ReportScheduler(int level, double min, double max, MonitorListener listener) {
        this.level = level;
        this.minThreshold = min;
        this.maxThreshold = max;
        this.listener = listener;
    }

    public final void scheduleReport(int reportInterval) {
        // 取消之前的调度
        Future task = this.scheduledTask;
        // cancel(false) drops a pending task but lets one that is already running finish.
        if (task != null && !(task.isCancelled() || task.isDone())) {
            task.cancel(false);
        }
        ScheduledTask requestTask = new CommentActionListener(this);
        requestTask.cancelled = NetMonitorConfig.getInstance().enabled;

        // 距上次请求至少间隔 10 秒
        long currentTime = NetMonitorUtils.currentMillis();
        // If the last request was 4000 ms ago, the remainder is 6000, so an interval of 3000 waits
        // 6000 and an interval of 8000 waits 8000.
        long sub = 10000L - (currentTime - this.lastRequestTime);
        // Once 10 seconds have passed, the remainder is clamped to 0 and only the interval
        // applies.
        sub = (sub < 0 ? 0 : sub);
        this.scheduledTask = NetQualityExecutor.getInstance().schedule(
                requestTask, Math.max(reportInterval, sub));
    }

    public abstract static class ScheduledTask implements Runnable {
        public boolean cancelled = false;
    }
}
