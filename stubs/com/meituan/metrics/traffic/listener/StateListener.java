/** Stand-in for the maker's metrics SDK: a traffic listener that register() files under stateListeners. */
package com.meituan.metrics.traffic.listener;

public interface StateListener extends TrafficListener {
}
