package com.fenrevik.aiyum.page.fansFollowers;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Pull to refresh: reloads the list from its first page. */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final FansFollowersListFragment fragment;

    public RefreshListener(FansFollowersListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadData(true);
    }
}
