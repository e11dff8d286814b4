package com.meituan.android.common.locate.reporter;

/** Stand-in for the maker's locate SDK wifi report config (its values come from the maker's config service, unreachable here): the defaults. */
public final class ReporterConfig3 {
    private static final ReporterConfig3 INSTANCE = new ReporterConfig3();

    /** Whether a scan broadcast not marked as updated still refreshes the kept scan. */
    public boolean forceWifiUpdate = false;
    /** Most age (s) of a scan that still tells the network locator about new wifi. */
    public int maxWifiAge = 30;
    /** Whether each scan's timing is logged. */
    public boolean gearsLogEnabled = false;

    private ReporterConfig3() {
    }

    public static ReporterConfig3 getInstance() {
        return INSTANCE;
    }
}
