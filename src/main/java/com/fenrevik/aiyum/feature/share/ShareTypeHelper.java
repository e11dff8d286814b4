package com.fenrevik.aiyum.feature.share;

/**
 * The share_type value reported with share statistics: the share's type code as text.
 */
public final class ShareTypeHelper {
    private ShareTypeHelper() {
    }

    public static String toShareType(ShareParams shareInfo) {
        return shareInfo == null ? "" : String.valueOf(shareInfo.type);
    }
}
