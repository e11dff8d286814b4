package com.meituan.android.common.locate.reporter;

/** Stand-in for the maker's locate SDK wifi scan config (its values come from the maker's config service, unreachable here): the defaults. */
public final class WifiScanConfig {
    private static final WifiScanConfig INSTANCE = new WifiScanConfig();

    /** Whether a scan broadcast not marked as updated still refreshes the kept scan. */
    public boolean forceWifiUpdate = false;
    /** Most age (s) of a scan that still tells the network locator about new wifi. */
    public int maxWifiAge = 30;
    /** Whether each scan's timing is logged. */
    public boolean gearsLogEnabled = false;

    private WifiScanConfig() {
    }

    public static WifiScanConfig getInstance() {
        return INSTANCE;
    }
}
