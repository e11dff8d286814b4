package com.meituan.metrics.util;

/** Stand-in for the maker's metrics SDK: the traffic counters of the process since the last update. */
public class NetworkStats2 {
    public long rxBytes;
    public long txBytes;
}
