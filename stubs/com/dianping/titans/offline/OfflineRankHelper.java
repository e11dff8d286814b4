// a stand-in for a shrinker-made helper: the rank of an EGL depth/stencil format code (1, 2, ...) when configs are sorted
package com.dianping.titans.offline;

public final class OfflineRankHelper {
    private OfflineRankHelper() {
    }

    /** Codes start at 1; the rank is the format's place in the preferred order (its ordinal). */
    public static int toRankIndex(int code) {
        return code - 1;
    }
}
