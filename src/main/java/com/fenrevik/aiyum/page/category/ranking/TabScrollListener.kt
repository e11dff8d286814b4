/*
 * Links one page's RecyclerView to the shared collapsing header. The map button is visible only
 * while the list is idle. Scroll deltas count only for the current tab and only outside
 * programmatic scrolls. Scrolling down passes dy straight to syncScroll. Scrolling up can only
 * lower the header offset, down to how far the list's first item has moved past the top padding.
 */
package com.fenrevik.aiyum.page.category.ranking

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class TabScrollListener(
    private val index: Int,
    private val activity: CategoryRankingActivity,
    private val adapter: CategoryRankingActivity.RankingPagerAdapter
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
        super.onScrollStateChanged(rv, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            activity.setMapButtonVisible(true)
        } else {
            activity.setMapButtonVisible(false)
        }
    }

    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        if (index != activity.currentTab || activity.isProgrammaticScroll) return
        when {
            dy > 0 -> {
                activity.syncScroll(dy)
            }
            dy < 0 -> {
                val lm = rv.layoutManager as? LinearLayoutManager
                // While item 0 is off screen, the target is the fully collapsed value from
                // getMaxScroll. Without a layout manager or a visible position, the current
                // clamped value is kept.
                val firstVisible = lm?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
                val finalScroll = when {
                    lm == null -> activity.getClampedScroll()
                    firstVisible == RecyclerView.NO_POSITION -> activity.getClampedScroll()
                    firstVisible > 0 -> activity.getMaxScroll()
                    else -> {
                        val firstChild = lm.findViewByPosition(0)
                        if (firstChild == null) {
                            activity.getClampedScroll()
                        } else {
                            val topGap = lm.getDecoratedTop(firstChild)
                            val pagePadding = rv.paddingTop
                            // The offset is how far item 0's top sits above the list's top
                            // padding. Padding 600 with a top of 450 gives 150, which is then
                            // limited to the range 0 to getMaxScroll.
                            val offset = (pagePadding - topGap).coerceIn(0, activity.getMaxScroll())
                            offset
                        }
                    }
                }

                val clampedCurrent = activity.getClampedScroll()
                // Only moves the header back toward its expanded state. A current value of 200 and
                // a target of 150 sends -50.
                if (finalScroll < clampedCurrent) {
                    activity.syncScroll(finalScroll - clampedCurrent)
                }
            }
        }
    }
}
