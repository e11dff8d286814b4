package com.meituan.android.common.locate.reporter;

import android.content.Context;

import java.util.Set;

/** Stand-in for the maker's locate SDK fusion config (its values come from the maker's config service, unreachable here): the defaults. */
public final class FusionLocationConfig {
    private static final FusionLocationConfig INSTANCE = new FusionLocationConfig();

    /** How long located points are kept, in ms. */
    public long pointCacheDuration = 60_000L;
    /** How long pressure samples are kept, in ms. */
    public long pressureFeatureDuration = 60_000L;
    /** Whether sessions that an API caller also opened are reported. */
    public boolean reportApiSessions = false;

    // Fusion filter settings (FusionLocationManager, KalmanLocationFilter). Where nothing in the
    // sources implies a value, the default turns the rule off, so the filter passes fixes through.
    /** How long the fusion caches keep points, in ms (0: only the newest point). */
    public long historyWindowMs = 0L;
    /** A drift point falls back to the most accurate cached point instead of the newest. */
    public boolean pickBestAccuracy = false;
    /** Holds back a poor first point (or first after background) for a better one. */
    public boolean firstPointFixEnabled = false;
    /** How long a poor first point waits for a better one, in ms. */
    public long firstPointDelayMs = 0L;
    /** Accuracy (m) from which a first GPS / network indoor / network outdoor point waits. */
    public int marsAccuracyThreshold = Integer.MAX_VALUE;
    public int gearsIndoorThreshold = Integer.MAX_VALUE;
    public int gearsOutdoorThreshold = Integer.MAX_VALUE;
    /** Space-speed statistics and the accuracy change they trigger. */
    public boolean spaceSpeedEnabled = false;
    public double spaceSpeedVarianceLimit = Double.MAX_VALUE;
    public double spaceSpeedMeanDiffLimit = Double.MAX_VALUE;
    /** Accuracy scale growth per second of a change run, and the cap of the changed accuracy (m). */
    public double modifyAccuracyFactor = 0.0;
    public double modifyAccuracyMax = Double.MAX_VALUE;
    /** Whether fusion logs carry coordinates. */
    public boolean logLatLng = false;
    /** Whether the GNSS listener follows the GPS stability result. */
    public boolean gpsSwitchEnabled = false;
    /** Whether each fusion record is written to the locate log / reported. */
    public boolean logFusionData = false;
    public boolean reportFusionData = false;
    /** GNSS score above which a GPS point indoors / outdoors is a drift point. */
    public double indoorGnssThreshold = Double.MAX_VALUE;
    public double outdoorGnssThreshold = Double.MAX_VALUE;
    /** Network point accuracy (m) from which it is a drift point. */
    public int networkAccuracyThreshold = Integer.MAX_VALUE;
    /** Indoor speeds (m/s) from which a network / GPS point drifts: the filter's reasons name 15 and 20. */
    public double indoorNetworkSpeedThreshold = 15.0;
    public double indoorGpsSpeedThreshold = 20.0;
    /** Distance (m) between the filtered and the observed position from which a point drifts. */
    public double indoorDistanceThreshold = Double.MAX_VALUE;
    public double outdoorDistanceThreshold = Double.MAX_VALUE;
    /** Consecutive drift points after which one is let through: FusionLocationManager compares the reason with "...>60". */
    public int maxContinuousBadPoints = 60;
    /** How long a run of drift points lasts before one is let through, in ms (0: at once). */
    public long maxBadPointDuration = 0L;

    private FusionLocationConfig() {
    }

    public static FusionLocationConfig getInstance(Context context) {
        return INSTANCE;
    }

    /** Whether the sessions both the user and an API caller hold are reported. */
    public boolean matchesSessions(Set<String> commonSessions) {
        return reportApiSessions && commonSessions != null && !commonSessions.isEmpty();
    }
}
