/*
 * Hook that MetricsManager loads via ServiceLoader and invokes from report.
 */
package com.meituan.msi.metrics;

public interface MetricsReporter {
    /**
     * 打点上报
     */
    void report();
}
