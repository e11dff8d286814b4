/*
 * Drives a PoiActivity's scroll-dependent UI from its RecyclerView. On each scroll it can restore
 * the bubble size of visible feed cards, and it fades the title by how far the first item has
 * scrolled against the end of the hero area. It also refreshes the related and review stickies and
 * the sticky alpha, and loads more related POIs near the end of the list. hasTriggered links the
 * two callbacks: onScrolled sets it, and only the IDLE state clears it, so the bubble restore runs
 * once per gesture.
 */
package com.fenrevik.aiyum.page.poi

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.feed.FeedReviewCardView

class PoiScrollListener(private val activity: PoiActivity, private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    private var hasTriggered = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            hasTriggered = false
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Moves of 5px or less do not count as the start of a gesture.
        if (Math.abs(dy) > 5 && !hasTriggered) {
            hasTriggered = true
            // Once per scroll gesture, restore the bubble of visible feed items.
            if (activity.views?.feedAdapter != null) {
                for (i in 0 until recyclerView.childCount) {
                    val child = recyclerView.getChildAt(i)
                    if (child is FeedReviewCardView) {
                        child.restoreBubbleSize()
                    }
                }
            }
        }
        // Title alpha: scrolled distance of first item against estimated heroEnd
        val firstPos = layoutManager.findFirstVisibleItemPosition()
        if (firstPos == 0) {
            val firstItem = layoutManager.findViewByPosition(0)
            if (firstItem != null) {
                val poiHeader = firstItem as? PoiCardView
                // The precise path needs the header to be laid out (height above 0). Before the
                // first layout, the fixed estimate is used.
                val heroEnd = if (poiHeader != null && poiHeader.headerView.height > 0) {
                    // Precise: bottom of the header view relative to the card
                    val cardLoc = IntArray(2); poiHeader.getLocationOnScreen(cardLoc)
                    val headerLoc = IntArray(2); poiHeader.headerView.getLocationOnScreen(headerLoc)
                    (headerLoc[1] + poiHeader.headerView.height) - cardLoc[1]
                } else {
                    // Fallback: estimate from the default header size
                    (PoiCardView.headerSize().height - SizeUtils.px(20)) + SizeUtils.px(30) + SizeUtils.px(54)
                }
                // For example, an item top of -120 gives scrolledPx 120, which is passed with
                // heroEnd to updateTitleAlpha.
                val scrolledPx = Math.abs(firstItem.top)
                activity.updateTitleAlpha(activity, scrolledPx, heroEnd)
            }
        } else if (firstPos > 0) {
            // Once the first item has left the screen, both values are passed as Int.MAX_VALUE.
            activity.updateTitleAlpha(activity, Int.MAX_VALUE, Int.MAX_VALUE)
        }
        activity.updateRelatedSticky(layoutManager)
        activity.updateReviewSticky(layoutManager)
        activity.updateStickyAlpha(layoutManager)

        // Load more related pois when the last item becomes visible
        if (dy > 0 && activity.reviewsLoaded && !activity.isRelatedLoading && (!activity.relatedRequested || activity.hasMoreRelated)) {
            val lastVisible = layoutManager.findLastVisibleItemPosition()
            val feedAdapter = activity.views?.feedAdapter
            val totalCount = feedAdapter?.itemCount ?: 0
            // Loading happens only while scrolling down, after reviews are loaded, with no request
            // in flight, and when no request was made yet or more remain. For example, with 30
            // items, reaching position 29 triggers it. An adapter that is empty or null never
            // does.
            if (totalCount != 0 && lastVisible >= totalCount - 1) {
                activity.loadRelatedPois()
            }
        }
    }
}
