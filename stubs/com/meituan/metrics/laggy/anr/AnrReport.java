/** Stand-in for the metrics SDK's ANR report: the main thread's stack, the whole trace, when and how it was seen. */
package com.meituan.metrics.laggy.anr;

import com.meituan.metrics.laggy.anr.model.AnrTrigger;

public final class AnrReport {
    public String mainThread;
    public String traceContent;
    public long timestamp;
    public AnrTrigger trigger;
}
