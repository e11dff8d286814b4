/** Stand-in for the maker's risk-verification SDK: its layout resource ids, mapped to this app's resources. */
package com.meituan.android.yoda;

import com.fenrevik.aiyum.R;

public final class LayoutIds {
    public static final int fragment_voice_print_sub_fragment2 = R.layout.fragment_voice_print_sub_fragment2;

    private LayoutIds() {
    }
}
