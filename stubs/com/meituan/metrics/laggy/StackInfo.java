package com.meituan.metrics.laggy;

/** Stand-in for the metrics SDK's stack sample: one thread's stack taken while the main thread was blocked. */
public final class StackInfo {
}
