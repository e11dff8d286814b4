package com.dianping.monitor.metric;

/** Stand-in for the maker's monitor SDK: where MetricRecorder hands its rows. */
public interface MetricTransport {
    void enqueue(MetricData data);

    int sampleRateOf(String metricName);

    void sendImmediately(MetricData data, MetricSendCallback callback);

    void flush();
}
