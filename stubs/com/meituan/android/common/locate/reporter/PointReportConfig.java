package com.meituan.android.common.locate.reporter;

/** Stand-in for the maker's locate SDK point report config (its values come from the maker's config service, unreachable here): the defaults. */
public final class PointReportConfig {
    /** The config's load state: 0 not loaded. */
    public static int initState = 0;
    /** Whether reported points carry their altitude. */
    public boolean reportAltitude = false;

    public static final class Holder {
        public static final PointReportConfig INSTANCE = new PointReportConfig();
    }
}
