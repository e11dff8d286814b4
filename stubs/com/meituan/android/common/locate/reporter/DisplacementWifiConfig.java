package com.meituan.android.common.locate.reporter;

import android.content.Context;

/** Stand-in for the maker's locate SDK displacement wifi config (its values come from the maker's config service, unreachable here): the defaults. */
public final class DisplacementWifiConfig {
    private static final DisplacementWifiConfig INSTANCE = new DisplacementWifiConfig();

    /** How many of the strongest wifis the model compares. */
    public int topWifiCount = 10;

    private DisplacementWifiConfig() {
    }

    public static DisplacementWifiConfig getInstance(Context context) {
        return INSTANCE;
    }
}
