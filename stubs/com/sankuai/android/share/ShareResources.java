/** Stand-in for the maker's share SDK string resource holder: names the share SDK's R.string values (only those the app's resources define). */
package com.sankuai.android.share;

public final class ShareResources {
    private ShareResources() {
    }

    public static final int share_copy_success = R.string.share_copy_success;

    public static final int share_cannot_empty = R.string.share_cannot_empty;

    public static final int share_fail = R.string.share_fail;

    public static final int share_no_weixin_client = R.string.share_no_weixin_client;

    public static final int share_password_success = R.string.share_password_success;

    public static final int share_success = R.string.share_success;

    public static final int vote_share_fail = R.string.vote_share_fail;
}
