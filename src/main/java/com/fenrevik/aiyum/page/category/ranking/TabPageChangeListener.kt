/*
 * Keeps the activity in step when the pager settles on a new page. The current clamped header
 * scroll is carried over to the new tab, and the scroll is marked as programmatic. It then
 * highlights the tab, centers the tab's label in the tab strip, scrolls the new page to the same
 * offset, and loads its data if needed.
 */
package com.fenrevik.aiyum.page.category.ranking

import androidx.viewpager.widget.ViewPager

class TabPageChangeListener(private val activity: CategoryRankingActivity) : ViewPager.SimpleOnPageChangeListener() {

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Positions outside the tab list are ignored.
        if (position >= 0 && position < activity.tabs.size) {
            val savedScrollOffset = activity.getClampedScroll()
            val targetOffset = savedScrollOffset
            activity.currentTab = position
            activity.scrollOffset = targetOffset
            activity.pendingScrollOffset = targetOffset
            activity.isProgrammaticScroll = true

            activity.syncScroll(0)
            activity.updateTabSelection(position)

            if (position < activity.tabViews.size) {
                val tabView = activity.tabViews[position]
                var centerX = tabView.left + tabView.width / 2
                // For example, a tab at left 400 with width 100 in a 300-wide strip gives scrollX
                // 300. With a container width of 1000 the maximum is 700, so 300 is used. A
                // negative scrollX becomes 0.
                val scrollX = centerX - activity.tabScrollView.width / 2
                val maxScrollX = maxOf(0, activity.tabContainer.width - activity.tabScrollView.width)
                val finalScrollX = maxOf(0, minOf(maxOf(0, scrollX), maxScrollX))
                activity.tabScrollView.smoothScrollTo(finalScrollX, 0)
            }


            activity.pagerAdapter.scrollTabTo(position, targetOffset)

            activity.tabs.getOrNull(position)?.let { tab ->
                activity.loadTabIfNeeded(tab)
            }
        }
    }
}
