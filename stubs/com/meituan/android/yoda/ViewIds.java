/** Stand-in for the maker's risk-verification SDK: its view resource ids, mapped to this app's resources. */
package com.meituan.android.yoda;

import com.fenrevik.aiyum.R;

public final class ViewIds {
    public static final int btn_voice_print = R.id.btn_voice_print;
    public static final int info_img = R.id.info_img;
    public static final int info_text = R.id.info_text;
    public static final int tv_tips = R.id.tv_tips;

    private ViewIds() {
    }
}
