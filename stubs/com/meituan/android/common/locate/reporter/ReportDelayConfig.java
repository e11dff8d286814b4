package com.meituan.android.common.locate.reporter;

import android.content.Context;

/** Stand-in for the maker's locate SDK report-delay config (its values come from the maker's config service, unreachable here): the defaults. */
public final class ReportDelayConfig {
    private static final ReportDelayConfig INSTANCE = new ReportDelayConfig();

    /** Whether the single-source fusion points are logged. */
    public boolean reportSingleFusion = false;
    /** Config keys of the delay outdoors (gps points) and indoors (network points). */
    public static final String outdoorDelayKey = "outdoor_delay";
    public static final String indoorDelayKey = "indoor_delay";
    /** An indoor score at or below this counts as indoors; network points this inaccurate (m) or worse are delayed indoors. */
    public double indoorScoreThreshold = 0.5;
    public float indoorAccuracyThreshold = 100F;
    /** Delays (ms) by key, as the config service sets them; none here. */
    public final java.util.Map<String, Long> delays = new java.util.concurrent.ConcurrentHashMap<>();

    private ReportDelayConfig() {
    }

    public static ReportDelayConfig getInstance(Context context) {
        return INSTANCE;
    }

    /** The configured delay (ms) for the key; 0 when none is set. */
    public long getDelay(String key, String token) {
        Long delay = key == null ? null : delays.get(key);
        return delay == null ? 0L : delay;
    }
}
