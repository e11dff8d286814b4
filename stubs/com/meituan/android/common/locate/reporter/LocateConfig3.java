package com.meituan.android.common.locate.reporter;

import android.content.Context;

/** Stand-in for the maker's locate SDK locating config (its values come from the maker's config service, unreachable here): the defaults. */
public final class LocateConfig3 {
    private static final LocateConfig3 INSTANCE = new LocateConfig3();

    /** Whether the fused quick-position points are logged. */
    public boolean reportQuickPosition = false;
    /**
     * The wifi cache match limits, in GearsCache.CacheConfig's order: entries looked at (-1: all),
     * fewest and most wifis compared, share that must agree, most scan age (s).
     */
    public int cacheTimeLimit = -1;
    public int cacheWifiLimit = 3;
    public int cacheCellLimit = 10;
    public float cacheSizeLimit = 0.5F;
    public long cacheSwitch = 1800L;

    private LocateConfig3() {
    }

    public static LocateConfig3 getInstance(Context context) {
        return INSTANCE;
    }
}
