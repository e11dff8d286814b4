/** Stand-in for the maker's share SDK ShareSession: the id of the share going on now. */
package com.sankuai.android.share.util;

public final class ShareSession {
    public static volatile String shareId = "";

    private ShareSession() {
    }
}
