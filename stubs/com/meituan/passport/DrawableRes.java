package com.meituan.passport;

import com.fenrevik.aiyum.R;

/**
 * Stand-in for the maker's passport drawable resource ids (DrawableRes): each field names the app's own
 * R.drawable entry.
 */
public final class DrawableRes {
    private DrawableRes() {
    }

    public static final int passport_more_other_login_start_bg_selector = R.drawable.passport_more_other_login_start_bg_selector;
    public static final int pic_avatar = R.drawable.pic_avatar;
}
