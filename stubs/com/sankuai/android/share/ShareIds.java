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

    public static final int linearLayout = R.id.linearLayout;

    public static final int notOpenView = R.id.notOpenView;

    public static final int openView = R.id.openView;

    public static final int posterImage = R.id.posterImage;

    public static final int poster_indicator_container = R.id.poster_indicator_container;

    public static final int share_content_layout = R.id.share_content_layout;

    public static final int share_item_root = R.id.share_item_root;

    public static final int share_name = R.id.share_name;

    public static final int share_poster_dashed_line = R.id.share_poster_dashed_line;

    public static final int share_poster_desc = R.id.share_poster_desc;

    public static final int share_poster_qr_code = R.id.share_poster_qr_code;

    public static final int share_poster_qr_layout = R.id.share_poster_qr_layout;

    public static final int share_poster_qr_logo = R.id.share_poster_qr_logo;

    public static final int share_poster_qr_sub_text = R.id.share_poster_qr_sub_text;

    public static final int share_poster_qr_text = R.id.share_poster_qr_text;

    public static final int share_poster_recyclerview = R.id.share_poster_recyclerview;

    public static final int share_poster_title = R.id.share_poster_title;

    public static final int share_poster_title_layout = R.id.share_poster_title_layout;

    public static final int share_shareBubbleTextView = R.id.share_shareBubbleTextView;

    public static final int toast_container = R.id.toast_container;
}
