package com.fenrevik.aiyum.page.recommender;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Pull-to-refresh on the recommender page loads the list again from its first page. */
public final class RecommenderRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final RecommenderFragment fragment;

    public RecommenderRefreshListener(RecommenderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadData(true);
    }
}
