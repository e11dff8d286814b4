/*
 * Runs two steps on every layout change: a zero-delta syncScroll to re-apply the header position,
 * then applyTopPadding on the pager adapter.
 */
package com.fenrevik.aiyum.page.category.ranking

import android.view.View

class ResetTabsOnLayoutListener(private val activity: CategoryRankingActivity) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?, left: Int, top: Int,
        right: Int, bottom: Int, oldLeft: Int, oldTop: Int,
        oldRight: Int, oldBottom: Int
    ) {
        activity.syncScroll(0)
        activity.pagerAdapter.applyTopPadding()
    }
}
