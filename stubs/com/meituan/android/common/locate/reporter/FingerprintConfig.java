package com.meituan.android.common.locate.reporter;

/** Stand-in for the maker's locate SDK fingerprint config (its values come from the maker's config service, unreachable here): the defaults. */
public final class FingerprintConfig {
    private static final FingerprintConfig INSTANCE = new FingerprintConfig();

    /** Whether the time a fingerprint took is logged. */
    public boolean reportFingerprint = false;

    private FingerprintConfig() {
    }

    public static FingerprintConfig getInstance() {
        return INSTANCE;
    }
}
