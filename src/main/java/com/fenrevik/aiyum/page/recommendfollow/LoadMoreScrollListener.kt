package com.fenrevik.aiyum.page.recommendfollow

import androidx.recyclerview.widget.RecyclerView

class LoadMoreScrollListener(
    private val activity: RecommendFollowActivity
) : RecyclerView.OnScrollListener() {
    /**
     * dy > 0 ignores upward scrolls and the zero-delta callback RecyclerView sends after layout.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Load more once the list is scrolled down to its end.
        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
            activity.loadRecommendations(false)
        }
    }
}
