/*
 * Ties a MonitorListener, a TimeoutScheduler and a bounded queue of result samples together for
 * one short-link monitor. The queue size and age limits come from NetMonitorConfig at construction
 * time.
 */
package com.dianping.nvnetwork.shark.monitor.shortlink;

import androidx.annotation.NonNull;

import com.dianping.nvnetwork.shark.monitor.MonitorListener;
import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;

import java.util.LinkedList;

public final class SampleQueueMonitor {
    public final TimeoutScheduler timeout;
    public final SampleQueue queue;
    public final MonitorListener listener;

    public SampleQueueMonitor(@NonNull MonitorListener listener,
                       @NonNull TimeoutScheduler timeout) {
        int maxCount = NetMonitorConfig.getInstance().shortlinkOfflineCount;
        int maxTime = NetMonitorConfig.getInstance().requestResultValidTime;
        // Math.max keeps the size limit at least 1, so a configured count of 0 or less becomes 1;
        // maxTime is used without a floor.
        queue = new SampleQueue(Math.max(1, maxCount), maxTime);
        this.listener = listener;
        this.timeout = timeout;
    }

    /**
     * The constructor stores its rtt argument in code and its timestamp in time.
     */
    public static final class Sample {
        public int code;
        public long time;

        public Sample(int rtt, long timestamp) {
            this.code = rtt;
            this.time = timestamp;
        }
    }

    /**
     * A LinkedList that also holds its own size and age limits plus failure counters.
     */
    public static final class SampleQueue extends LinkedList<Sample> {
        public final int maxSize;
        public final int maxAge;
        public int failCount;
        public int consecutiveFailCount;

        public SampleQueue(int maxSize, int maxAge) {
            this.maxSize = maxSize;
            this.maxAge = maxAge;
        }

        @Override
        public final void clear() {
            // Counters are reset together with the list, so after clear they never describe
            // samples that are gone.
            super.clear();
            failCount = 0;
            consecutiveFailCount = 0;
        }
    }
}
