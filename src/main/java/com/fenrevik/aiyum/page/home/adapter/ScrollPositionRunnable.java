/*
 * Scrolls a parent RecyclerView so the target position sits at its top, choosing the method by
 * layout manager. Linear managers use scrollToPositionWithOffset with zero offset. Staggered grids
 * shift by the holder's distance from the top padding. Any other manager falls back to
 * scrollToPosition.
 */
package com.fenrevik.aiyum.page.home.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.Objects;

/** 精确滚动到目标位置（LinearLayoutManager/StaggeredGridLayoutManager/Fallback） */
public final class ScrollPositionRunnable implements Runnable {
    public final FilterViewHolder holder;
    public final RecyclerView.LayoutManager layoutManager;
    public final int position;
    public final RecyclerView recyclerView;

    public ScrollPositionRunnable(FilterViewHolder holder, RecyclerView.LayoutManager layoutManager, int position2, RecyclerView parent) {
        this.holder = holder;
        this.layoutManager = layoutManager;
        this.position = position2;
        this.recyclerView = parent;
    }

    @Override
    public final void run() {
        RecyclerView.ViewHolder holder = this.holder;
        RecyclerView.LayoutManager layoutManager = this.layoutManager;
        int i = this.position;
        RecyclerView recyclerView = this.recyclerView;
        Objects.requireNonNull(holder);
        // This branch also covers GridLayoutManager, which extends LinearLayoutManager.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(i, 0);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // For staggered grids the position is not used, so the shift depends on the holder
            // still being laid out. For example, top 500 with padding 20 scrolls by 480.
            int top = holder.itemView.getTop();
            int paddingTop = recyclerView.getPaddingTop();
            int offset = top - paddingTop;
            if (offset != 0) {
                recyclerView.scrollBy(0, offset);
            }
        } else {
            // scrollToPosition only brings the item into view and does not align it to the top.
            recyclerView.scrollToPosition(i);
        }
    }
}
