package com.meituan.android.common.locate.provider;

import android.net.wifi.ScanResult;
import android.os.SystemClock;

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

    /** Seconds since the access point was last seen (the scan result's time since boot); 0 when unknown. */
    public long getAge(ScanResult result, WifiCache cache) {
        if (result == null || result.timestamp <= 0) return 0;
        return Math.max(0, (SystemClock.elapsedRealtime() * 1000 - result.timestamp) / 1000000);
    }
}
