/*
 * Listener that receives updated NetworkTrafficStats together with a boolean flag.
 */
package com.meituan.metrics.traffic.listener;

import com.meituan.metrics.util.NetworkTrafficStats;

public interface StatsUpdateListener extends TrafficListener {
    void onStatsUpdated(NetworkTrafficStats stats, boolean z);
}
