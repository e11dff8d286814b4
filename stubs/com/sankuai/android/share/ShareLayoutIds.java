/** Stand-in for the maker's share SDK layout resource holder: names the share SDK's R.layout values (only those the app's resources define). */
package com.sankuai.android.share;

public final class ShareLayoutIds {
    private ShareLayoutIds() {
    }

    public static final int share_dialog_fragment = R.layout.share_dialog_fragment;
}
