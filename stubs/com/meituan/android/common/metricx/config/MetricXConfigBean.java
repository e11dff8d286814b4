package com.meituan.android.common.metricx.config;

/** Stand-in for the maker's metrics SDK: the remote MetricX switches. */
public class MetricXConfigBean {
    /** Share of requests whose network detail is uploaded, in 1/10000 (25 = 0.25%). */
    public static final int NET_SAMPLE_RATE_DEFAULT = 25;
    /** Whether the traffic SDK may remove the storage channels of old traces. */
    public boolean trafficRemoveChannelEnable;
}
