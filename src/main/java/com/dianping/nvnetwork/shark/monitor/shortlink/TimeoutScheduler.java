/*
 * Re-arms one pending ping task on NetQualityExecutor after each call, replacing any earlier task
 * that is still waiting. The delay depends on the reported RTT and on the time since lastActive.
 * Type, threshold, factor and listener are fixed at construction.
 */
package com.dianping.nvnetwork.shark.monitor.shortlink;

import com.dianping.nvnetwork.shark.monitor.MonitorListener;
import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;
import com.dianping.nvnetwork.shark.monitor.NetQualityExecutor;
import com.dianping.nvnetwork.shark.monitor.NetStatus;
import com.dianping.nvnetwork.shark.monitor.util.NetMonitorUtils;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TimeoutScheduler {

    public final AtomicBoolean started = new AtomicBoolean();

    public volatile ScheduledFuture timeoutFuture;
    /**
     * Starts at 0, so on a first call the idle gap is huge and idleTime drops to 0.
     */
    public volatile long lastActive = 0;
    public NetStatus state = NetStatus.UNKNOWN;

    public final int type;
    public final double threshold;
    public final double factor;
    public final MonitorListener listener;

    public TimeoutScheduler(int type, double threshold, double factor, MonitorListener listener) {
        this.type = type;
        this.threshold = threshold;
        this.factor = factor;
        this.listener = listener;
    }

    public final void scheduleTimeout(String info, int rtt) {
        Future future = timeoutFuture;
        if (future != null && !future.isCancelled() && !future.isDone()) {
            // cancel(false) lets a task that has already started finish, and stops only one that
            // has not yet run.
            future.cancel(false);
        }

        TimeoutTask timeoutTask = new ScheduledPingTask(this, info);
        timeoutTask.cancelled = NetMonitorConfig.getInstance().enabled;

        //若空闲时间超过10s，则立即进行ping探测
        long idleTime = 10000L - (NetMonitorUtils.currentMillis() - lastActive);
        if (idleTime < 0) {
            idleTime = 0;
        }

        TimeUnit unit = TimeUnit.MILLISECONDS;
        // The longer of rtt and idleTime wins, for example rtt 200 with idleTime 6000 gives a 6000
        // delay; the new future replaces the field for the next cancel.
        timeoutFuture = NetQualityExecutor.getInstance().schedule(timeoutTask, Math.max((long) rtt, idleTime));
    }


    public static abstract class TimeoutTask implements Runnable {
        public boolean cancelled = false;
    }
}
