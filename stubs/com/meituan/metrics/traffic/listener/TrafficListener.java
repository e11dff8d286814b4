package com.meituan.metrics.traffic.listener;

/**
 * Stand-in for the traffic monitor's listener marker: the registry sorts its listeners by the
 * sub-interfaces (start, tick, stats update) they implement.
 */
public interface TrafficListener {
}
