/** Stand-in for the metrics SDK's id holder: the view-tag key under which a page name is set on a view. */
package com.meituan.metrics.interfaces;

import com.fenrevik.aiyum.R;

public final class BizModuleIds {
    public static final int rf_biz_module = R.id.rf_biz_module;

    private BizModuleIds() {
    }
}
