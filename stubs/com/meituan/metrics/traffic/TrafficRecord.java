package com.meituan.metrics.traffic;

/** Stand-in for the maker's metrics SDK: one intercepted request's traffic. */
public class TrafficRecord {
    public String url;
    public long txBytes;
    public long rxBytes;
}
