package com.dianping.nvnetwork.shark.monitor;

import com.dianping.nvnetwork.shark.monitor.util.NetworkUtils2;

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
        if (timestamp < tracker.resetTime) {
            tracker.resetSampling();
        } else {
            TrafficTracker.Request request = new TrafficTracker.Request(key);
            // Pruned before the duplicate check so an expired entry with this key does not block
            // re-adding.
            tracker.prune(request);
            if (!tracker.pendingRequests.contains(request)) {
                tracker.pendingRequests.add(request);
                request.lastActiveTime = NetworkUtils2.currentMillis();
                // More than 128 requests in flight abandons tracking entirely: the set is cleared
                // and sampling restarts.
                if (tracker.pendingRequests.size() > 128) {
                    tracker.pendingRequests.clear();
                    tracker.resetSampling();
                }
            }
            // Runs whether or not the key was new.
            tracker.startSamplingIfReady();
        }
    }
}
