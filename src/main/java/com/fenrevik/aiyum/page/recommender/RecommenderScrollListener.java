package com.fenrevik.aiyum.page.recommender;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Loads the next page of recommenders once the last row comes into view while scrolling down. */
public final class RecommenderScrollListener extends RecyclerView.OnScrollListener {
    public final RecommenderFragment fragment;

    public RecommenderScrollListener(RecommenderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = fragment.layoutManager;
        if (dy <= 0 || layoutManager == null || !fragment.pagedRequestManager.hasMore()) {
            return;
        }
        if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
            fragment.loadData(false);
        }
    }
}
