/** Stand-in for the maker's risk-verification SDK: its drawable resource ids, mapped to this app's resources. */
package com.meituan.android.yoda;

import com.fenrevik.aiyum.R;

public final class DrawableIds {
    public static final int yoda_btn_veify_mt_enable_background = R.drawable.yoda_btn_veify_mt_enable_background;
    public static final int yoda_btn_verify_mt_enable_active_background = R.drawable.yoda_btn_verify_mt_enable_active_background;

    private DrawableIds() {
    }
}
