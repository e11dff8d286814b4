package com.meituan.android.common.locate.reporter;

import android.content.Context;

/** Stand-in for the maker's locate SDK reporter config: the collector only makes sure it is loaded. */
public final class ReporterConfig {
    private static final ReporterConfig INSTANCE = new ReporterConfig();

    private ReporterConfig() {
    }

    public static ReporterConfig getInstance(Context context) {
        return INSTANCE;
    }
}
