package com.meituan.android.common.metricx.config;

/** Stand-in for the maker's metrics SDK: the remote MetricX switches. */
public class MetricXConfigBean {
    /** Whether the traffic SDK may remove the storage channels of old traces. */
    public boolean trafficRemoveChannelEnable;
}
