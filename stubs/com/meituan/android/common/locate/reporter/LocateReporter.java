package com.meituan.android.common.locate.reporter;

/** Stand-in for the maker's locate SDK point reporter: only its switches are read. */
public final class LocateReporter {
    private LocateReporter() {
    }

    /** Which optional fields a reported point carries (the maker's config service sets them; the defaults here). */
    public static final class ReporterSwitches {
        public static final ReporterSwitches instance = new ReporterSwitches();

        /** Whether a GPS point carries its height. */
        public boolean enableHeight = false;

        private ReporterSwitches() {
        }
    }
}
