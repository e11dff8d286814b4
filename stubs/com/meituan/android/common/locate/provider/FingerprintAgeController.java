package com.meituan.android.common.locate.provider;

/** Stand-in for the maker's locate SDK wifi-age tracker: only its cache type is named by a scan list. */
public final class FingerprintAgeController {
    private FingerprintAgeController() {
    }

    /** The scan a wifi fingerprint was cached from: when it was taken. */
    public static final class WifiCache {
        public long scanTime;
    }
}
