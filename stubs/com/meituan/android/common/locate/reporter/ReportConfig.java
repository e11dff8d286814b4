package com.meituan.android.common.locate.reporter;

import android.content.Context;

/** Stand-in for the maker's locate SDK report config (its values come from the maker's config service, unreachable here): the defaults. */
public final class ReportConfig {
    private static volatile ReportConfig instance;

    public static final String TAG = "ReportConfig ";

    /** Sources (comma-framed: ",gps,") whose fixes are not kept as the last location. */
    public String excludedFromList = "";
    /** Whether a locate request names the businesses that asked for it. */
    public boolean bizInfoEnabled = false;
    /** Whether the bike business gets its own locating strategy. */
    public boolean bikeEnabled = false;
    /** Whether a loader sends a state snapshot when it stops. */
    public boolean enabled = false;

    private ReportConfig() {
    }

    public static ReportConfig getInstance() {
        return getInstance(null);
    }

    public static ReportConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (ReportConfig.class) {
                if (instance == null) instance = new ReportConfig();
            }
        }
        return instance;
    }
}
