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

    private GeoConfig() {
    }

    public static GeoConfig getInstance(Context context) {
        return INSTANCE;
    }
}
