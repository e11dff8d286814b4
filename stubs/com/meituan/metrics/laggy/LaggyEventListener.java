/** Stand-in for the metrics SDK's lag listener: told of each main-thread lag the checker sees. */
package com.meituan.metrics.laggy;

import java.util.List;

public interface LaggyEventListener {
    void onLaggyEvent(long cost, String activity, String method, List<LaggyStackFrame> stackFrames);
}
