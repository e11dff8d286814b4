package com.meituan.android.common.locate.reporter;

import android.content.Context;

/** Stand-in for the maker's locate SDK locator settings (its values come from the maker's config service, unreachable here): the defaults. */
public final class LocatorSettingsController {
    private static final LocatorSettingsController INSTANCE = new LocatorSettingsController();

    /** Fewest and most wifis compared for a cache match, and the share that must agree. */
    public int minWifiCount = 3;
    public int maxWifiCount = 10;
    public float accuracyLimit = 0.5F;

    private LocatorSettingsController() {
    }

    public static LocatorSettingsController getInstance(Context context) {
        return INSTANCE;
    }
}
