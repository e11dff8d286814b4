/*
 * Scrolls the home feed to a position. If there is a filter-section holder, it restores that
 * holder's parent padding, turns -1 into the holder's own adapter position and posts a
 * ScrollPositionRunnable on the parent list. If there is none, it scrolls the adapter's list
 * directly, aligning to the top under a LinearLayoutManager.
 */
package com.fenrevik.aiyum.page.home.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
     * 滚动到目标 position：
     *   存在筛选栏 holder 时，恢复其父容器 padding 后交给父 RecyclerView 滚动
     *   否则直接滚动列表
     */
public final class ScrollToPositionTask implements Runnable {
        public final HomeFeedAdapter owner;
        public final int position;

        public ScrollToPositionTask(HomeFeedAdapter owner, int position) {
            this.owner = owner;
            this.position = position;
        }

        @Override
        public final void run() {
            HomeFeedAdapter owner = this.owner;
            int position = this.position;
            FilterViewHolder holder = owner.sectionHolder;
            if (holder != null) {
                // Padding is restored first so that ScrollPositionRunnable reads the restored top
                // padding when it computes the offset.
                holder.restoreParentPadding();
                if (holder.itemView.getParent() instanceof RecyclerView) {
                    RecyclerView parent = (RecyclerView) holder.itemView.getParent();
                    int position2;
                    // -1 means the filter section itself. If the holder is no longer bound, its
                    // adapter position is also -1 and nothing scrolls.
                    if (position == -1) {
                        position2 = holder.getAdapterPosition();
                    } else {
                        position2 = position;
                    }
                    if (position2 != -1) {
                        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                        // Posted so the padding change can be laid out before the offset is
                        // measured.
                        parent.post(new ScrollPositionRunnable(holder, layoutManager, position2, parent));
                        return;
                    }
                    return;
                }
                return;
            }
            // With no holder there is no padding to restore, and the scroll runs at once.
            RecyclerView.LayoutManager layoutManager2 = owner.recyclerView.getLayoutManager();
            if (layoutManager2 instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager2).scrollToPositionWithOffset(position, 0);
            } else {
                owner.recyclerView.scrollToPosition(position);
            }
        }
    }
