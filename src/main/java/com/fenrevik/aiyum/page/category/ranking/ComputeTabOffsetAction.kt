/*
 * Opens the filter popup directly below the tab row and pins the header first. It reads the row's
 * window position and adds the row's height to get the popup's top edge: a top of 300 and a height
 * of 120 give 420. A CityFilterListener receives the result.
 */
package com.fenrevik.aiyum.page.category.ranking

import com.fenrevik.aiyum.app.FilterPopup
import com.fenrevik.aiyum.data.FilterSectionDTO

class ComputeTabOffsetAction(
    private val activity: CategoryRankingActivity,
    private val loader: FilterPopup,
    private val tabs: List<FilterSectionDTO>
) : () -> Unit {

    override fun invoke() {
        val anchor = IntArray(2).also { activity.tabRowContainer.getLocationInWindow(it) }
        val tabBottom = anchor[1] + activity.tabRowContainer.height
        activity.setHeaderPinned(true)
        loader.show(
            tabs, tabBottom,
            null,
            null,
            null,
            CityFilterListener(activity)
        )
    }
}
