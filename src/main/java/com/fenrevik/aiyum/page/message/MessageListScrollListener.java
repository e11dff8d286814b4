/*
 * Drives paging for the message list. On each downward scroll it reads the activity's layout
 * manager and, near the end, either starts the next page load or marks the footer as having no
 * more data.
 */
package com.fenrevik.aiyum.page.message;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.aiyum.foundation.ui.LoadMoreView;

public final class MessageListScrollListener extends RecyclerView.OnScrollListener {
    public final MessageListActivity activity;

    public MessageListScrollListener(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Upward scrolls and horizontal-only scrolls never trigger loading.
        if (dy > 0) {
            MessageListActivity activity = this.activity;
            // For example, 8 children starting at position 12 with 25 items gives 20 >= 20, so the
            // paging check runs.
            int childCount = activity.layoutManager.getChildCount();
            int itemCount = activity.layoutManager.getItemCount();
            int firstVisible = activity.layoutManager.findFirstVisibleItemPosition();
            // Load the next page once the list is within five items of its end.
            if (childCount + firstVisible >= itemCount - 5 && firstVisible >= 0 && itemCount >= 0) {
                if (!activity.pagingState.hasMore()) {
                    MessageListAdapter messageListAdapter = activity.adapter;
                    if (messageListAdapter != null) {
                        // setFooterStatus ignores an unchanged state, so this can run on every
                        // scroll event.
                        messageListAdapter.setFooterStatus(LoadMoreView.LoadState.NO_MORE_DATA);
                    }
                } else if (!activity.pagingState.isLoading()) {
                    activity.loadData(false);
                }
            }
        }
    }
}
