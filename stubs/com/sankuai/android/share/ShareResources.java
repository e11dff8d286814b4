/** Stand-in for the maker's share SDK string resource holder: names the share SDK's R.string values (only those the app's resources define). */
package com.sankuai.android.share;

public final class ShareResources {
    private ShareResources() {
    }

    public static final int share_copy_success = R.string.share_copy_success;
}
