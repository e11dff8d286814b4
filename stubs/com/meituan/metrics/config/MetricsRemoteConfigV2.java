package com.meituan.metrics.config;

/** Stand-in for the metrics SDK's remote report limits; 0 means no daily cap and no per-page cap. */
public final class MetricsRemoteConfigV2 {
    public volatile int dayLimit;
    public volatile int dayLimitPerPage;
}
