/*
 * Forwards a SwipeRefreshLayout pull-to-refresh gesture to MessageListActivity.refreshList and
 * keeps no state besides the activity.
 */
package com.fenrevik.aiyum.page.message;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class MessageListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final MessageListActivity activity;

    public MessageListRefreshListener(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        MessageListActivity activity = this.activity;
        activity.refreshList();
    }
}
