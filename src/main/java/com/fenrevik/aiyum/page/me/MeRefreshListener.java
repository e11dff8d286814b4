/*
 * Connects the pull-to-refresh gesture to MeFragment.refreshData, calling it with false on each
 * refresh.
 */
package com.fenrevik.aiyum.page.me;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Reloads the page on pull-to-refresh.
 */
public final class MeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final MeFragment fragment;

    public MeRefreshListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.refreshData(false);
    }
}
