package com.meituan.android.common.locate.reporter;

import android.content.Context;

/** Stand-in for the maker's locate SDK session-report config (its values come from the maker's config service, unreachable here): the defaults. */
public final class SessionReportConfig {
    private static final SessionReportConfig INSTANCE = new SessionReportConfig();

    /** The sessions that are reported, comma-separated. */
    public static String sessionIds = "";
    public boolean reportEnabled = false;
    public boolean collectEnabled = false;

    private SessionReportConfig() {
    }

    public static SessionReportConfig getInstance(Context context) {
        return INSTANCE;
    }
}
