package com.meituan.android.common.locate.platform.logs;

/** Stand-in for the maker's locate SDK log statistics: how long wifi scans took to return, counted in latency buckets (ms, upper bound included). */
public final class LocateLogStats {
    private static final LocateLogStats INSTANCE = new LocateLogStats();
    public static volatile long lastScanResultDelay;

    public int count100;
    public int count200;
    public int count300;
    public int count400;
    public int count500;
    public int count750;
    public int count1000;
    public int count1250;
    public int count1500;
    public int count1750;
    public int count2000;
    public int count3000;
    public int countOver3000;

    public static LocateLogStats getInstance() {
        return INSTANCE;
    }
}
