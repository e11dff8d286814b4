/** Stand-in for the maker's risk-verification SDK: its animation resource ids, mapped to this app's resources. */
package com.meituan.android.yoda;

import com.fenrevik.aiyum.R;

public final class AnimIds {
    public static final int tips_faded_in_anim = R.anim.tips_faded_in_anim;
    public static final int tips_faded_out_anim = R.anim.tips_faded_out_anim;

    private AnimIds() {
    }
}
