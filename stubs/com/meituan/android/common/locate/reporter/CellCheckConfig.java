package com.meituan.android.common.locate.reporter;

import android.content.Context;

/** Stand-in for the maker's locate SDK cell check config (its values come from the maker's config service, unreachable here): the defaults. */
public final class CellCheckConfig {
    private static final CellCheckConfig INSTANCE = new CellCheckConfig();

    /** Whether a cell is checked from its ids rather than as a CellLocation. */
    public boolean checkByCellInfo = true;

    private CellCheckConfig() {
    }

    public static CellCheckConfig getInstance(Context context) {
        return INSTANCE;
    }
}
