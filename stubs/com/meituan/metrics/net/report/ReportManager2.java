package com.meituan.metrics.net.report;

/** Stand-in for the maker's metrics SDK report manager: the channel its logs are reported on. */
public final class ReportManager2 {
    private static final ReportManager2 INSTANCE = new ReportManager2();
    public volatile String reportChannel = "metrics";

    public static ReportManager2 getInstance() {
        return INSTANCE;
    }
}
