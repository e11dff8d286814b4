package com.meituan.android.common.locate.reporter;

import android.content.Context;

/** Stand-in for the maker's locate SDK report-delay config (its values come from the maker's config service, unreachable here): the defaults. */
public final class ReportDelayConfig {
    private static final ReportDelayConfig INSTANCE = new ReportDelayConfig();

    /** Whether the single-source fusion points are logged. */
    public boolean reportSingleFusion = false;

    private ReportDelayConfig() {
    }

    public static ReportDelayConfig getInstance(Context context) {
        return INSTANCE;
    }
}
