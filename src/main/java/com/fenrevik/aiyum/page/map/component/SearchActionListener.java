/*
 * Lets a search bar react to the keyboard's search key by consulting the bar's onSearchListener at
 * event time, not at construction.
 */
package com.fenrevik.aiyum.page.map.component;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** Runs the SearchBarView search callback on the IME search action. */
public final class SearchActionListener implements TextView.OnEditorActionListener {
    public final SearchBarView host;

    public SearchActionListener(SearchBarView host) {
        this.host = host;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Read on each event, so a listener set after this object was built is still used.
            kotlin.jvm.functions.Function0<kotlin.Unit> listener = host.onSearchListener;
            if (listener != null) {
                listener.invoke();
            }
            // The action is consumed even when no listener is set; any other action returns false
            // so default handling runs.
            return true;
        }
        return false;
    }
}
