package com.meituan.android.common.locate.reporter;

/** Stand-in for the maker's locate SDK fingerprint-refresh config (its values come from the maker's config service, unreachable here): the defaults. */
public final class FingerprintRefreshConfig {
    private static final FingerprintRefreshConfig INSTANCE = new FingerprintRefreshConfig();

    /** Least time between two wifi scans for the fingerprint, in seconds. */
    public long fingerprintWifiRefreshInterval = 30L;

    private FingerprintRefreshConfig() {
    }

    public static FingerprintRefreshConfig getInstance() {
        return INSTANCE;
    }
}
