package com.meituan.metrics;

import com.meituan.metrics.model.MetricModel;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Stand-in for the metrics SDK: the process-wide collector MetricsManager holds; it keeps the latest recorded metrics in memory. */
public final class MetricsCollector {
    /** How many recorded metrics are kept; older ones drop out. */
    public static final int MAX_RECORDS = 50;
    public final ConcurrentLinkedQueue<MetricModel> records = new ConcurrentLinkedQueue<>();

    public void record(MetricModel model) {
        if (model == null) {
            return;
        }
        records.offer(model);
        while (records.size() > MAX_RECORDS) {
            records.poll();
        }
    }
}
