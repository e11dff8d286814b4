package com.meituan.android.common.metricx.config;

/** Stand-in for the maker's metrics SDK: the remote MetricX switches. */
public class MetricXConfigBean {
    /** Share of requests whose network detail is uploaded, in 1/10000 (25 = 0.25%). */
    public static final int NET_SAMPLE_RATE_DEFAULT = 25;
    /** Whether the traffic SDK may remove the storage channels of old traces. */
    public boolean trafficRemoveChannelEnable;
    /** Network detail reporting: on/off, write to Logan, write asynchronously, type cache time (s), sample rate (1/10000). */
    public boolean net_detail_report = true;
    public boolean net_detail_logan = true;
    public boolean net_aysnc_logan;
    public long net_type_cached_time = 600L;
    public int net_detail_sample_rate;
    /** Scroll samples keep per-stage frame histograms; scroll pages are named by the foreground tracker's top page. */
    public boolean frameMetricsAggregatorEnable;
    public boolean crossEnable;
}
