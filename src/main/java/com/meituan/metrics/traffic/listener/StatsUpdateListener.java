package com.meituan.metrics.traffic.listener;

import com.meituan.metrics.util.NetworkStats2;

/**
 * register routes implementers into statsListeners by an instanceof check.
 */
public interface StatsUpdateListener extends TrafficListener {
    void onStatsUpdated(NetworkStats2 stats2, boolean z);
}
