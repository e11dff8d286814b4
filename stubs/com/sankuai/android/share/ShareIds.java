/** Stand-in for the maker's share SDK id resource holder: names the share SDK's R.id values (only those the app's resources define). */
package com.sankuai.android.share;

public final class ShareIds {
    private ShareIds() {
    }

    public static final int rv_func_channel = R.id.rv_func_channel;

    public static final int rv_third_channel = R.id.rv_third_channel;

    public static final int share_bg = R.id.share_bg;

    public static final int share_image = R.id.share_image;

    public static final int share_image_container = R.id.share_image_container;

    public static final int share_layout = R.id.share_layout;

    public static final int share_panel_close = R.id.share_panel_close;

    public static final int share_poster_image = R.id.share_poster_image;

    public static final int share_recycle = R.id.share_recycle;

    public static final int share_title = R.id.share_title;

    public static final int share_unify_channel_view = R.id.share_unify_channel_view;

    public static final int share_unify_line = R.id.share_unify_line;

    public static final int share_unify_title_layout = R.id.share_unify_title_layout;

    public static final int title = R.id.title;

    public static final int toast_text = R.id.toast_text;
}
