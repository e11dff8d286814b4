package com.dianping.monitor.impl;

import android.content.Context;

import com.dianping.monitor.metric.MetricTransport;

/** Stand-in for the maker's monitor SDK: a transport of its own for a recorder that doesn't share the hub. */
public final class MetricTransportFactory {
    private MetricTransportFactory() {
    }

    public static MetricTransport create(Context context) {
        return new MetricHub(context);
    }
}
