package com.fenrevik.aiyum.page.fansFollowers;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Loads the next page once the list is scrolled within five rows of its end. */
public final class ScrollListener extends RecyclerView.OnScrollListener {
    public final FansFollowersListFragment fragment;

    public ScrollListener(FansFollowersListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || fragment.layoutManager == null || fragment.pageManager == null) return;
        int last = fragment.layoutManager.findLastVisibleItemPosition();
        int count = fragment.layoutManager.getItemCount();
        if (last >= count - 5 && fragment.pageManager.hasMore()) {
            fragment.loadData(false);
        }
    }
}
