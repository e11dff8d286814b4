/*
 * Records the start of a tracked request in the monitor's TrafficTracker so throughput can be
 * sampled while requests are in flight. A request stamped before the tracker's lastUpdate only
 * resets the tracker; otherwise an entry is added if absent and a traffic snapshot is taken.
 */
package com.dianping.nvnetwork.shark.monitor;

import com.dianping.nvnetwork.shark.monitor.util.NetMonitorUtils;

/**
 * 记录请求开始以统计流量的任务
 */
public final class CacheAddTask implements Runnable {
    public final NetMonitor monitor;
    public final String key;
    public final long timestamp;

    public CacheAddTask(NetMonitor monitor, String key, long timestamp) {
        this.monitor = monitor;
        this.key = key;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        TrafficTracker tracker = monitor.trafficTracker;
        String key = this.key;
        // 网络切换前发起的请求不参与统计
        if (timestamp < tracker.lastUpdate) {
            tracker.reset();
        } else {
            TrafficTracker.Entry request = new TrafficTracker.Entry(key);
            // removeStale runs with the new entry before the membership test, so the contains
            // check sees the pruned list.
            tracker.removeStale(request);
            if (!tracker.entries.contains(request)) {
                tracker.entries.add(request);
                request.timestamp = NetMonitorUtils.currentMillis();
                // A 129th tracked entry wipes the list and resets the tracker instead of letting
                // it grow.
                if (tracker.entries.size() > 128) {
                    tracker.entries.clear();
                    tracker.reset();
                }
            }
            tracker.sampleTraffic();
        }
    }
}
