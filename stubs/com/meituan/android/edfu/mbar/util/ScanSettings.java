/** Stand-in for the maker's barcode scanner SDK: its process-wide settings (app id, monitoring, extra report values). */
package com.meituan.android.edfu.mbar.util;

import java.util.HashMap;

public final class ScanSettings {
    private static final ScanSettings INSTANCE = new ScanSettings();
    /** Whether scan frames are monitored. */
    public static volatile boolean monitorEnabled;
    /** Extra values sent with each scan report. */
    public static final HashMap<String, Object> extraParams = new HashMap<>();

    public volatile int appId;
    /** The timings of the current scan, and whether they are taken. */
    public volatile PerfStats perfStats;
    public volatile boolean perfEnabled;
    /** Time from the scan's start to its first preview frame, in ms. */
    public volatile long firstFrameCost;

    private ScanSettings() {
    }

    public static ScanSettings instance() {
        return INSTANCE;
    }
}
