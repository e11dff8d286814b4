package com.meituan.android.common.locate.reporter;

import android.content.Context;

/** Stand-in for the maker's locate SDK pressure config (its values come from the maker's config service, unreachable here): the defaults. */
public final class PressureConfig {
    private static final PressureConfig INSTANCE = new PressureConfig();

    /** How many pressure samples are kept. */
    public int snapshotSize = 10;

    private PressureConfig() {
    }

    public static PressureConfig getInstance(Context context) {
        return INSTANCE;
    }
}
