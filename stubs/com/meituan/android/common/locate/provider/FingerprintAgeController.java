package com.meituan.android.common.locate.provider;

import android.net.wifi.ScanResult;
import android.os.SystemClock;

import com.meituan.android.common.locate.wifi.WifiScanList;

/** Stand-in for the maker's locate SDK wifi-age tracker: how old a scanned access point is. */
public final class FingerprintAgeController {
    private FingerprintAgeController() {
    }

    /** The scan a wifi fingerprint was cached from: when it was taken. */
    public static final class WifiCache {
        public long scanTime;
    }

    private static final FingerprintAgeController INSTANCE = new FingerprintAgeController();

    public static FingerprintAgeController getInstance() {
        return INSTANCE;
    }

    /** Seconds from when the access point was last seen to the scan time (now when unknown). */
    public int getAge(ScanResult result, WifiCache cache) {
        if (result == null || result.timestamp <= 0) return 0;
        long scanTime = cache != null && cache.scanTime > 0 ? cache.scanTime : SystemClock.elapsedRealtime();
        return (int) Math.max(0, (scanTime * 1000 - result.timestamp) / 1000000);
    }

    /** Records now (time since boot) as the fingerprint's scan time. */
    public void update(WifiScanList fingerprint) {
        if (fingerprint == null) return;
        WifiCache cache = new WifiCache();
        cache.scanTime = SystemClock.elapsedRealtime();
        fingerprint.cache = cache;
    }

    /** When the list's scan was taken (time since boot, ms); 0 when unknown. */
    public long getLastScanTime(WifiScanList list) {
        return list == null || list.cache == null ? 0L : list.cache.scanTime;
    }
}
