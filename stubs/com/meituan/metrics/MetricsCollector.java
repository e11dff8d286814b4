package com.meituan.metrics;

/** Stand-in for the metrics SDK: the process-wide collector MetricsManager holds. */
public final class MetricsCollector {
}
