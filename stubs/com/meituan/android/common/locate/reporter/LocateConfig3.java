package com.meituan.android.common.locate.reporter;

import android.content.Context;

/** Stand-in for the maker's locate SDK locating config (its values come from the maker's config service, unreachable here): the defaults. */
public final class LocateConfig3 {
    private static final LocateConfig3 INSTANCE = new LocateConfig3();

    /** Whether the fused quick-position points are logged. */
    public boolean reportQuickPosition = false;

    private LocateConfig3() {
    }

    public static LocateConfig3 getInstance(Context context) {
        return INSTANCE;
    }
}
