package com.meituan.metrics.traffic.listener;

import com.meituan.metrics.traffic.TrafficRecord;

/** Stand-in for the maker's metrics SDK: told of each intercepted request's traffic. */
public interface DataListener extends TrafficListener {
    void onTrafficIntercepted(TrafficRecord record, int source);
}
