/*
 * Clears search history after the user confirms the dialog.
 */
package com.fenrevik.aiyum.page.search;

import android.content.DialogInterface;

import com.fenrevik.aiyum.foundation.storage.UserStorage;

/**
 * 确认清空搜索历史
 */
public final class ClearHistoryClickListener implements DialogInterface.OnClickListener {
    public final SearchHistoryView search;

    public ClearHistoryClickListener(SearchHistoryView search) {
        this.search = search;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SearchHistoryView search = this.search;
        // Storage is cleared first, then the view's in-memory list, then the view is redrawn. Only
        // after that is any clear-history listener told.
        UserStorage.INSTANCE.remove("search_history");
        search.getHistoryItems().clear();
        search.refreshHistory();
        // The listener is optional: a null listener simply skips the notification.
        SearchHistoryView.OnClearHistoryListener listener = search.getOnClearHistoryListener();
        if (listener != null) {
            listener.onClearHistory();
        }

    }

}
