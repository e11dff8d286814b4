/*
 * Handles editor actions on the search input: on the search action it searches with the current
 * text and hides the keyboard.
 */
package com.fenrevik.aiyum.page.poi;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * 搜索输入框键盘动作监听器 - 处理搜索键触发搜索并隐藏键盘
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final PoiNavigationActivity activity;

    public SearchEditorActionListener(PoiNavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        PoiNavigationActivity activity = this.activity;
        // 3 is EditorInfo.IME_ACTION_SEARCH. Other actions return false so the system handles them
        // as usual.
        if (actionId == 3) {
            String searchText = activity.searchInput.getText().toString();
            activity.onSearchTextChanged(searchText);
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
            }
            // true marks the action as consumed.
            return true;
        }
        return false;
    }
}
