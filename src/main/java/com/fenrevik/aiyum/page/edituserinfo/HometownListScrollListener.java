package com.fenrevik.aiyum.page.edituserinfo;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Loads the next page of hometowns once the list is scrolled near its end. */
public final class HometownListScrollListener extends RecyclerView.OnScrollListener {
    public final HometownSelectView view;

    public HometownListScrollListener(HometownSelectView view) {
        this.view = view;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0) return;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) return;
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        if (last >= lm.getItemCount() - 3) {
            view.loadHometowns(true);
        }
    }
}
