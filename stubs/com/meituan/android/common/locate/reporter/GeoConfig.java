package com.meituan.android.common.locate.reporter;

import android.content.Context;

/** Stand-in for the maker's locate SDK geo/cache config (its values come from the maker's config service, unreachable here): the defaults. */
public final class GeoConfig {
    private static final GeoConfig INSTANCE = new GeoConfig();

    /** Most cached rows that carry wifi, and most that carry only cell data. */
    public int wifiMaxCount = 100;
    public int cellMaxCount = 30;
    /** Whether cache insert results are reported. */
    public boolean enableBabelReport = false;
    /** Geohash lengths a cached address must share with a fix, by kind of fix. */
    public int defaultPrecision = 7;
    public int marsPrecision = 7;
    public int networkPrecision = 6;
    public int fallbackPrecision = 7;
    /** How near (m) and how recent (s) a fix must be to reuse the last address. */
    public double maxDistance = 50.0;
    public long maxAgeSeconds = 60L;

    private GeoConfig() {
    }

    public static GeoConfig getInstance(Context context) {
        return INSTANCE;
    }
}
