package com.meituan.android.common.locate.reporter;

import android.content.Context;

/** Stand-in for the maker's locate SDK config (its values come from the maker's config service, unreachable here): the defaults. */
public final class LocateConfig {
    private static volatile LocateConfig instance;

    /** Whether the BLE data log is sent. */
    public boolean reporting = false;
    /** How long a seen beacon counts, in ms. */
    public long beaconValidTime = 30_000L;
    public boolean filterInvalidBeacon = true;
    public int maxBeaconCount = 10;
    private final int scanLimit = 20;

    private LocateConfig() {
    }

    public static LocateConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (LocateConfig.class) {
                if (instance == null) instance = new LocateConfig();
            }
        }
        return instance;
    }

    /** Most devices kept or reported for one scan kind. */
    public int getScanLimit(int reportType) {
        return scanLimit;
    }
}
