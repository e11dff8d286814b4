/*
 * Logs a fixed message each time the restaurant search dialog reports that it closed, and holds no
 * state.
 */
package com.fenrevik.aiyum.page.album;

import com.fenrevik.aiyum.foundation.log.LogHelper;

public final class SearchDialogDismissListener
        implements RestaurantSearchDialog.OnDismissListener {
    @Override
    public final void onDismiss() {
        LogHelper.log(null, "餐厅搜索弹窗已关闭");
    }
}
