/*
 * Keeps one process-wide set of short-link counters: connect, send and receive sample stores,
 * start and end times, a retry count and a listener. The lazy holder class creates the instance.
 */
package com.dianping.nvnetwork.shark.monitor.shortlink;

import com.dianping.nvnetwork.shark.monitor.MonitorListener;
import com.dianping.nvnetwork.shark.monitor.NetSampleStore;

public final class ShortLinkStats {

    public final NetSampleStore connectStats = new NetSampleStore();
    public final NetSampleStore sendStats = new NetSampleStore();
    public final NetSampleStore recvStats = new NetSampleStore();

    public long startTime;
    public long endTime;
    public int retryCount;

    public MonitorListener listener;

    /**
     * Private, so InstanceHolder.INSTANCE is the only instance.
     */
    private ShortLinkStats() {

    }

    public static final class InstanceHolder {
        /**
         * Built by class initialisation on the first access to InstanceHolder, which the JVM runs
         * exactly once.
         */
        public static final ShortLinkStats INSTANCE = new ShortLinkStats();

        private InstanceHolder() {

        }
    }
}
