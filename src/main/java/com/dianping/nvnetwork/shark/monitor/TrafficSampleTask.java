/*
 * Estimates the app's download throughput while tracked requests are in flight. It compares the
 * app UID's current received-byte count with the tracker's stored rxBytes and divides by the time
 * since lastSampleTime. Rates of at least 1.5 kbps are rounded up, added to the long-link
 * reporter's ping window, and the tracker is restarted; lower rates discard all tracking. Finally
 * the request for key is removed from the tracker, or a snapshot is taken if it was not tracked.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.net.TrafficStats;

import com.dianping.nvnetwork.shark.monitor.longlink.LongLinkReporter;
import com.dianping.nvnetwork.shark.monitor.util.NetMonitorUtils;

/**
 * 采样流量的任务
 */
public final class TrafficSampleTask implements Runnable {
    public final NetMonitor monitor;
    public final String key;

    public TrafficSampleTask(NetMonitor monitor, String key) {
        this.monitor = monitor;
        this.key = key;
    }

    @Override
    public final void run() {
        TrafficTracker tracker = monitor.trafficTracker;
        String key = this.key;
        TrafficTracker.Entry request = new TrafficTracker.Entry(key);
        tracker.removeStale(request);
        long startTime = tracker.lastSampleTime;
        long rxBytes = 0L;
        double rate;
        // No rate is computed until a sample time exists and at least minSize requests are
        // tracked.
        if (startTime > 0L && tracker.entries.size() >= tracker.minSize) {
            long elapsed = NetMonitorUtils.currentMillis() - tracker.lastSampleTime;
            if (elapsed > 0L) {
                try {
                    long uidRxBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
                    // A failed or non-positive read leaves rxBytes at 0.
                    if (uidRxBytes > 0L) {
                        rxBytes = uidRxBytes;
                    }
                } catch (Throwable e) {}
                long received = rxBytes - tracker.rxBytes;
                if (received >= NetMonitorConfig.getInstance().minTpWinRevSize) {
                    // 字节数 * 8 / 毫秒，即 kbps
                    double kbps = received * 8L * 1.0 / elapsed;
                    if (!(kbps < 1.5)) {
                        rate = Math.ceil(kbps);
                    } else {
                        // A rate below 1.5 clears every entry and resets the tracker, and no rate
                        // is recorded.
                        tracker.entries.clear();
                        tracker.reset();
                        rate = 0.0;
                    }
                } else {
                    rate = 0.0;
                }
            } else {
                rate = 0.0;
            }
        } else {
            rate = 0.0;
        }
        if (rate > 0.0) {
            LongLinkReporter reporter = LongLinkReporter.InstanceHolder.instance;
            if (!(rate <= 0.0)) {
                reporter.pingStats.addSample(new RttSample(rate), 16);
                reporter.reportIfNeeded();
            }
            // Resetting and then sampling again starts the next measurement window from now.
            tracker.reset();
            tracker.sampleTraffic();
        }
        // Removing a finished request can leave fewer than minSize tracked, which resets the
        // tracker so that no rate is computed from too few requests. An untracked key takes a
        // snapshot instead.
        if (tracker.entries.remove(request)) {
            if (tracker.entries.size() < tracker.minSize) {
                tracker.reset();
            }
        } else {
            tracker.sampleTraffic();
        }
    }
}
