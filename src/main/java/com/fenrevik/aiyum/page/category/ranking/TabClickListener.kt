/*
 * Handles a tap on one tab. A tap on the tab already selected does nothing. Otherwise a click
 * event with the tab's index and name is reported, and the pager animates to that page.
 */
package com.fenrevik.aiyum.page.category.ranking

import android.view.View
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter

class TabClickListener(
    private val activity: CategoryRankingActivity,
    private val tabIndex: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (tabIndex == activity.currentTab) return
        // Reporting is skipped when the index has no matching tab, but the page change is still
        // requested.
        activity.tabs.getOrNull(tabIndex)?.let { tab ->
            StatisticsReporter.reportPageEvent(
                activity,
                "b_yum_4rhqt9vd_mc",
                mapOf("tab_index" to tabIndex, "tab_name" to tab.name),
                false
            )
        }
        activity.viewPager.setCurrentItem(tabIndex, true)
    }
}
