/*
 * Requests the next page of hometowns from the picker when its list is scrolled to the last item.
 * It does this only while the picker is not loading and already holds at least ten entries.
 */
package com.fenrevik.aiyum.page.edituserinfo;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView滚动监听器 - 监听滚动到底部加载更多
 */
public final class LoadMoreListener extends RecyclerView.OnScrollListener {
    public final HometownSelectView picker;

    @Override
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // With fewer than ten hometowns no further page is requested, and the loading check skips
        // requests while one is in progress.
        if (!picker.loading && picker.hometowns.size() >= 10) {
            LinearLayoutManager layoutManager =
                (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // Example: with 25 items, last visible position 24 is at least 24, so
                // loadHometowns(true) is called; position 23 does not trigger it.
                if (lastVisible >= layoutManager.getItemCount() - 1) {
                    // 滚动到底部，加载下一页
                    picker.loadHometowns(true);
                }
            }
        }
    }

    public LoadMoreListener(HometownSelectView picker) {
        super();
        this.picker = picker;
    }
} // End of LoadMoreListener
