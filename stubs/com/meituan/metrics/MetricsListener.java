package com.meituan.metrics;

/** Stand-in for the metrics SDK: the app's listener of the metrics it records. */
public interface MetricsListener {
}
