package com.meituan.metrics.laggy;

import java.util.List;

/** Stand-in for the metrics SDK's lag listener: told of each main-thread lag, its cost in ms, the page and the stuck method. */
public interface LaggyEventListener {
    void onLaggyEvent(long cost, String activity, String method, List<LaggyStackFrame> stackFrames);
}
