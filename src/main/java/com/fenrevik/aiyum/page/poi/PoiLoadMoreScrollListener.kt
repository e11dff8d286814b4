/*
 * Triggers load-more when a horizontal list is dragged past its end. onScrolled keeps the holder's
 * needsLoadMore flag current, and onScrollStateChanged calls onReachEnd once scrolling settles
 * with the flag set.
 */
package com.fenrevik.aiyum.page.poi

import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.foundation.size.SizeUtils

class PoiLoadMoreScrollListener(
    private val stateHolder: PoiViewHolder
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (stateHolder.needsLoadMore) {
                // The flag is cleared before the callback, so one overscroll triggers at most one
                // load.
                stateHolder.needsLoadMore = false

                stateHolder.onReachEnd?.invoke()
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val endPoint = recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent()
        // endPoint is the largest normal offset. Zero or less means the content fits the view, so
        // there is nothing to load.
        if (endPoint <= 0) {
            stateHolder.needsLoadMore = false
            return
        }

        // Set when the list is dragged more than 50dp past its horizontal end
        val dragDistance = recyclerView.computeHorizontalScrollOffset() - endPoint
        stateHolder.needsLoadMore = dragDistance > SizeUtils.dp(50)
    }
}
