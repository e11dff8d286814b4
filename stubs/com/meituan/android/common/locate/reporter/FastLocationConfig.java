package com.meituan.android.common.locate.reporter;

import android.content.Context;

/** Stand-in for the maker's locate SDK fast-location config (its values come from the maker's config service, unreachable here): the defaults. */
public final class FastLocationConfig {
    private static final FastLocationConfig INSTANCE = new FastLocationConfig();

    /** Whether the fused quick-position points are logged. */
    public boolean reportQuickPosition = false;
    /**
     * The wifi cache match limits, in GearsCache.CacheConfig's order: entries looked at (-1: all),
     * fewest and most wifis compared, share that must agree, most scan age (s).
     */
    /**
     * Fast location: 0 off, 1 for the businesses of whiteList (comma list), 2 for all; the
     * GearsLocateTask network lookup runs only with enableFastLocator.
     */
    public int locationMode = 0;
    public String whiteList = "";
    public boolean enableFastLocator = false;
    public boolean cellEnabled = false;
    /** Whether fast-location results are reverse-geocoded, delivered, and logged as point clouds. */
    public boolean geoEnabled = false;
    public boolean geoReportEnabled = false;
    public boolean reportEnabled = true;
    public boolean pointCloudEnabled = false;
    /** Most age (ms) and accuracy radius (m) of a point that is passed on, for refreshed and for first points; beyond maxValidAccuracy a point is not used. */
    public long refreshMaxAge = 30000L;
    public float refreshMaxAccuracy = 200F;
    public long fastMaxAge = 120000L;
    public float fastMaxAccuracy = 500F;
    public float maxValidAccuracy = 2000F;
    public int cacheTimeLimit = -1;
    public int cacheWifiLimit = 3;
    public int cacheCellLimit = 10;
    public float cacheSizeLimit = 0.5F;
    public long cacheSwitch = 1800L;

    private FastLocationConfig() {
    }

    public static FastLocationConfig getInstance(Context context) {
        return INSTANCE;
    }
}
