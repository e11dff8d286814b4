/** Stand-in for the maker's share SDK layout resource holder: names the share SDK's R.layout values (only those the app's resources define). */
package com.sankuai.android.share;

public final class ShareLayoutIds {
    private ShareLayoutIds() {
    }

    public static final int share_dialog_fragment = R.layout.share_dialog_fragment;

    public static final int share_common_loading = R.layout.share_common_loading;

    public static final int share_common_toast = R.layout.share_common_toast;

    public static final int share_griditem_base_share = R.layout.share_griditem_base_share;

    public static final int share_permission_dialog = R.layout.share_permission_dialog;

    public static final int share_poster_adapter_layout = R.layout.share_poster_adapter_layout;

    public static final int share_poster_rv_layout = R.layout.share_poster_rv_layout;

    public static final int share_poster_template = R.layout.share_poster_template;
}
