/*
 * Forwards a pull-to-refresh gesture to the fragment as a full reload, so the pager is reset and
 * the list is replaced from the first page.
 */
package com.fenrevik.aiyum.page.feed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout 下拉刷新监听器。
 */
public final class FeedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final FeedSubFragment fragment;

    public FeedRefreshListener(FeedSubFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.loadData(true);
    }
}
