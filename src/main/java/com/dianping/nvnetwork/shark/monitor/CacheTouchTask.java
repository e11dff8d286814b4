/*
 * Refreshes the activity time of a request that is already tracked in the monitor's
 * TrafficTracker; keys that are not tracked are ignored and not added.
 */
package com.dianping.nvnetwork.shark.monitor;

import com.dianping.nvnetwork.shark.monitor.util.NetMonitorUtils;

/**
 * 更新请求活跃时间的任务
 */
public final class CacheTouchTask implements Runnable {
    public final NetMonitor monitor;
    public final String key;

    public CacheTouchTask(NetMonitor monitor, String key) {
        this.monitor = monitor;
        this.key = key;
    }

    @Override
    public final void run() {
        TrafficTracker tracker = monitor.trafficTracker;
        String key = this.key;
        TrafficTracker.Entry request = new TrafficTracker.Entry(key);
        tracker.removeStale(request);
        // Remove-then-add moves the entry to the end of the list and stamps it with the current
        // time. This branch runs only when a new Entry built from the same key compares equal to
        // the stored one.
        if (tracker.entries.remove(request)) {
            tracker.entries.add(request);
            request.timestamp = NetMonitorUtils.currentMillis();
        }
    }
}
