package com.meituan.passport;

import com.fenrevik.aiyum.R;

/**
 * Stand-in for the maker's passport drawable resource ids (DrawableRes): each field names the app's own
 * R.drawable entry. Names the app's resources do not hold yet carry a fixed id to be pinned in
 * res/values/public.xml.
 */
public final class DrawableRes {
    private DrawableRes() {
    }

    public static final int passport_more_other_login_start_bg_selector = 0x7f02f000;
    public static final int pic_avatar = 0x7f02f001;
}
