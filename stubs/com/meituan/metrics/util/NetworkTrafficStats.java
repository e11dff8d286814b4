package com.meituan.metrics.util;

/** Stand-in for the maker's metrics SDK: the traffic counters of the process since the last update. */
public class NetworkTrafficStats {
    public long rxBytes;
    public long txBytes;
    /** rx + tx, and the same bytes split by network and by app state. */
    public long total;
    public long wifiBytes;
    public long mobileBytes;
    public long foregroundBytes;
    public long backgroundBytes;
    /** Counted requests. */
    public long count;
}
