package com.meituan.metrics;

/** Stand-in for the metrics SDK: the wrapper of the app's metrics hooks that MetricsManager holds. */
public final class MetricsWrapper {
}
