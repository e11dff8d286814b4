/*
 * Reacts to the area filter overlay: opening it unpins the header, and a returned choice updates
 * the city label, the stored filter key and an analytics event. It then scrolls every tab back to
 * the top and reloads the rankings. The activity's currentTab, scrollOffset and
 * programmatic-scroll flag are set before the views are touched, so TabScrollListener ignores the
 * scroll callbacks that follow.
 */
package com.fenrevik.aiyum.page.category.ranking

import androidx.recyclerview.widget.LinearLayoutManager
import com.fenrevik.aiyum.app.OverlayCallback
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter

class CityFilterListener(private val activity: CategoryRankingActivity) : OverlayCallback {
    override fun onOpen() {
        activity.setHeaderPinned(false)
    }

    override fun onResult(selection: String?, filterKey: String?, label: String?) {
        val displayText = if (!label.isNullOrEmpty()) label else "全城"
        activity.cityTextLabel.text = displayText
        // An empty key is stored as null, so no filter_id is reported and ranking requests carry
        // only the tab key.
        val key = if (filterKey.isNullOrEmpty()) null else filterKey
        activity.selectedAreaFilterKey = key
        val params = LinkedHashMap<String, Any>()
        activity.selectedAreaFilterKey?.let { params["filter_id"] = it }
        StatisticsReporter.reportPageEvent(activity, "b_yum_to50idz8_mc", params, false)
        // 切换地点筛选：重置滚动位置
        activity.currentTab = 0
        activity.scrollOffset = 0
        activity.pendingScrollOffset = null
        activity.isProgrammaticScroll = true
        activity.syncScroll(0)
        activity.tabScrollView.scrollTo(0, 0)
        // Each cached list is stopped before jumping, so a running fling cannot carry it away from
        // position 0.
        val adapter: CategoryRankingActivity.RankingPagerAdapter = activity.pagerAdapter
        adapter.recyclerViews.values.forEach { rv ->
            rv.stopScroll()
            val lm = rv.layoutManager as? LinearLayoutManager
            lm?.scrollToPositionWithOffset(0, 0)
        }
        adapter.updateClipBounds()
        // Posted, so the pager's tab scroll runs on a later message after the current work
        // finishes.
        activity.viewPager.post { activity.pagerAdapter.scrollTabTo(0, 0) }
        activity.loadRankings()
        activity.setHeaderPinned(false)
    }
}
