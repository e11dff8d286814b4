package com.dianping.monitor.metric;

/** Stand-in for the maker's monitor SDK: told when an immediate send fails. */
public interface MetricSendCallback {
    void a();
}
