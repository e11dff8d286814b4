package com.meituan.metrics.laggy;

/** Stand-in for the metrics SDK's lag stack frame: one frame of the main thread's stack during a lag. */
public final class LaggyStackFrame {
}
