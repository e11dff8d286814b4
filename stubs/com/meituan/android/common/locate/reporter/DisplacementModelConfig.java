package com.meituan.android.common.locate.reporter;

import android.content.Context;

/** Stand-in for the maker's locate SDK displacement model config (its values come from the maker's config service, unreachable here): the defaults. */
public final class DisplacementModelConfig {
    private static final DisplacementModelConfig INSTANCE = new DisplacementModelConfig();

    /** Whether cached wifi is matched with the displacement model. */
    public boolean modelEnabled = false;
    /** Least model score that counts as the same place. */
    public double scoreThreshold = 0.5;
    /** Least shared wifis for the same place. */
    public int minSameWifiCount = 3;

    private DisplacementModelConfig() {
    }

    public static DisplacementModelConfig getInstance(Context context) {
        return INSTANCE;
    }
}
