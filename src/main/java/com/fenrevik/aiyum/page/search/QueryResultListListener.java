package com.fenrevik.aiyum.page.search;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Loads the next page of the query results once the last row comes into view while scrolling
 * down, as long as the pager has more.
 */
public final class QueryResultListListener extends RecyclerView.OnScrollListener {
    public final SearchResultQueryFragment fragment;

    public QueryResultListListener(SearchResultQueryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = fragment.layoutManager;
        if (dy <= 0 || layoutManager == null || fragment.pager == null || !fragment.pager.hasMore()) {
            return;
        }
        if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
            fragment.loadPage(false);
        }
    }
}
