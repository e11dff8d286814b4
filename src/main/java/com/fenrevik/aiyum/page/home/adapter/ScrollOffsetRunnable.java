/*
 * Scrolls the list by the holder's distance from the top padding. For example, item top 300 and
 * padding 40 scroll down 260px; a negative distance scrolls up, and zero does nothing.
 */
package com.fenrevik.aiyum.page.home.adapter;

import androidx.recyclerview.widget.RecyclerView;

/** 滚动列表，使 holder 顶部对齐 RecyclerView 的顶部 padding */
public final class ScrollOffsetRunnable implements Runnable {
    public final FilterViewHolder holder;
    public final RecyclerView recyclerView;

    public ScrollOffsetRunnable(FilterViewHolder holder, RecyclerView recyclerView) {
        this.holder = holder;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void run() {
        int top = this.holder.itemView.getTop() - this.recyclerView.getPaddingTop();
        if (top != 0) {
            this.recyclerView.scrollBy(0, top);
        }
    }
}
