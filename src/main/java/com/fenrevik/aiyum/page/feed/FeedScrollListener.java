/*
 * Watches the fragment's list for two things: near the end of a downward scroll it asks the
 * fragment for the next page, and at the start of each scroll it restores bubble size on the
 * visible review cards. The hasScrollTriggered flag makes the restore run once per scroll and is
 * re-armed when the list goes idle.
 */
package com.fenrevik.aiyum.page.feed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 滚动监听器，负责：
 * <ul>
 *   <li>上滑触底自动加载更多</li>
 *   <li>首次滚动时重置气泡状态</li>
 * </ul>
 */
public final class FeedScrollListener extends RecyclerView.OnScrollListener {
    public final FeedSubFragment fragment;
    public boolean hasScrollTriggered = false;

    public FeedScrollListener(FeedSubFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE && hasScrollTriggered) {
            hasScrollTriggered = false;
        }
    }

    @Override
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 上滑触底加载更多
        if (dy > 0 && !fragment.loading && fragment.pager.hasMore()) {
            int visibleItemCount = fragment.layoutManager.getChildCount();
            int totalItemCount = fragment.layoutManager.getItemCount();
            int pastVisibleItems = fragment.layoutManager.findFirstVisibleItemPosition();
            // Loads when at most five items remain below the visible window; for example, 20
            // items, first visible 10 and 6 visible gives 16 >= 15, so the next page is requested.
            // The loading flag checked above blocks a second request.
            if (visibleItemCount + pastVisibleItems >= totalItemCount - 5
                    && pastVisibleItems >= 0 && totalItemCount >= 0) {
                fragment.loadData(false);
            }
        }
        // 首次滚动时重置所有气泡状态
        if (!hasScrollTriggered && Math.abs(dy) > 5) {
            // A vertical move of more than 5 pixels starts the once-per-scroll restore; smaller
            // jitters are ignored.
            hasScrollTriggered = true;
            FeedItemAdapter adapter = fragment.adapter;
            if (adapter != null) {
                for (int i = 0; i < adapter.recyclerView.getChildCount(); i++) {
                    View child = adapter.recyclerView.getChildAt(i);
                    if (child instanceof FeedReviewCardView) {
                        ((FeedReviewCardView) child).restoreBubbleSize();
                    } else if (child instanceof FeedAlbumCardView) {
                    }
                }
            }
        }
    }
}
