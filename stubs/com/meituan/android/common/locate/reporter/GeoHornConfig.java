package com.meituan.android.common.locate.reporter;

import android.content.Context;

/** Stand-in for the maker's locate SDK system geocoder config (its values come from the maker's config service, unreachable here): the defaults. */
public final class GeoHornConfig {
    private static final GeoHornConfig INSTANCE = new GeoHornConfig();

    /** Whether the system geocoder runs on a worker thread bounded by timeoutMs. */
    public boolean enabled = true;
    public long timeoutMs = 3000L;

    private GeoHornConfig() {
    }

    public static GeoHornConfig getInstance(Context context) {
        return INSTANCE;
    }
}
