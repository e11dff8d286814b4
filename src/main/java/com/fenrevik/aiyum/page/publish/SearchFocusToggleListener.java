/*
 * Both views are set on every focus change, so their visibility always follows the latest hasFocus
 * value. The fragment's getters must return non-null views, or the callback throws.
 */
package com.fenrevik.aiyum.page.publish;

import android.view.View;

/**
 * 焦点切换监听器
 * 获得焦点时隐藏根布局与展开图标，失去焦点时显示
 */
public final class SearchFocusToggleListener implements View.OnFocusChangeListener {
    public final NoteEditFragment fragment;

    public SearchFocusToggleListener(NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        fragment.getRootLayout().setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        fragment.getExpandIcon().setVisibility(hasFocus ? View.GONE : View.VISIBLE);
    }
}
