/*
 * On every layout change of the observed view, this re-applies the header scroll with a zero delta
 * and recomputes the top padding of the pager pages, so both use the newly measured sizes.
 */
package com.fenrevik.aiyum.page.category.ranking

import android.view.View

class RefreshPagerOnLayoutListener(private val activity: CategoryRankingActivity) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?, left: Int, top: Int,
        right: Int, bottom: Int, oldLeft: Int, oldTop: Int,
        oldRight: Int, oldBottom: Int
    ) {
        activity.syncScroll(0)
        activity.pagerAdapter.applyTopPadding()
    }
}
