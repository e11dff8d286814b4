/** Stand-in for the maker's design widgets: their layout resource ids, mapped to this app's resources. */
package com.sankuai.meituan.android.ui.widget;

import com.fenrevik.aiyum.R;

public final class LayoutResourceIds {
    public static final int snackbar_design_layout_mt = R.layout.snackbar_design_layout_mt;

    private LayoutResourceIds() {
    }
}
