/** Stand-in for the metrics SDK's threshold trace base: a traffic trace that reports once its traffic passes a size (KB) or an interval passes. */
package com.meituan.metrics.traffic.trace;

public class TrafficTraceBase extends BaseTrafficTrace {
    public final long thresholdSizeKB;
    public final long intervalMillis;
    public final boolean alwaysReport;
    public final boolean optimizationEnable;
    public final String env;
    public final boolean persistent;
    public final boolean perPage;

    public TrafficTraceBase(long thresholdSizeKB, long intervalMillis, boolean alwaysReport, boolean optimizationEnable,
                            String env, String name, boolean persistent, boolean perPage) {
        super(name);
        this.thresholdSizeKB = thresholdSizeKB;
        this.intervalMillis = intervalMillis;
        this.alwaysReport = alwaysReport;
        this.optimizationEnable = optimizationEnable;
        this.env = env;
        this.persistent = persistent;
        this.perPage = perPage;
    }
}
