/*
 * Focus listener that asks the search dialog to refresh its search icon on every focus change. It
 * does this for both gain and loss, and hasFocus is never read.
 */
package com.fenrevik.aiyum.page.publish;

import android.view.View;

/**
 * 焦点变化时刷新搜索对话框状态
 */
public final class MateSearchFocusListener implements View.OnFocusChangeListener {
    public final MateSearchDialog dialog;

    public MateSearchFocusListener(MateSearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        dialog.updateSearchIcon();
    }
}
