/*
 * Starts a search from the keyboard's action key.
 */
package com.fenrevik.aiyum.page.search;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * 键盘搜索键触发搜索
 */
public final class SearchEditorActionListener implements android.widget.TextView.OnEditorActionListener {
    public final SearchActivity activity;

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        SearchActivity activity = this.activity;
        boolean handled;
        // Only action id 3 triggers a search. Every other action returns false, so the text view
        // falls back to its default handling.
        if (actionId == 3) {
            // The button-click event is tracked before searchFromInput runs.
            activity.trackButtonClick("键盘回车");
            activity.searchFromInput();
            // Returning true tells the text view the action was consumed.
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }

    public SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }
}
