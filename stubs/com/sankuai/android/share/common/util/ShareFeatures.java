/** Stand-in for the maker's share SDK feature switches (set from its remote config, which is not here, so they stay off). */
package com.sankuai.android.share.common.util;

public final class ShareFeatures {
    /** Whether the share panel shows all channels in one five-column grid with a cancel button. */
    public static volatile boolean unifyEnabled;

    private ShareFeatures() {
    }
}
