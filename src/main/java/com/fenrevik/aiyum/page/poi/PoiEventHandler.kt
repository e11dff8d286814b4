/*
 * Handles a two-argument callback, choosing the branch by the type given at construction. Type 0
 * treats the target as a PoiActivity and updates a dish's recommendation state. Any other type
 * treats the target as SearchAdapterConstants and reports a page statistics event for a related
 * user. Both arguments are cast unchecked, so a mismatch between the type and the arguments throws
 * ClassCastException.
 */
package com.fenrevik.aiyum.page.poi

import com.fenrevik.aiyum.data.PoiDishDTO
import com.fenrevik.aiyum.data.search.SearchRelatedUserDTO
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.search.adapter.SearchAdapterConstants

class PoiEventHandler(private val target: Any, private val type: Int) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        when (this.type) {
            0 -> {
                val poiBinder = target as PoiActivity
                val dish = p1 as PoiDishDTO
                val newState = p2 as Boolean

                val topInfo = poiBinder.poiInfo
                // Only the first dish with a matching dishId is changed. If poiInfo or its dish
                // list is null, or no dish matches, nothing changes and needsRefresh is left as it
                // was.
                val matchedDish = topInfo?.dishList?.firstOrNull {
                    it.dishId == dish.dishId
                }
                if (matchedDish != null) {
                    matchedDish.currentUserRecommended = newState
                    // The count follows the new state: 5 becomes 6 when newState is true and 4
                    // when it is false.
                    matchedDish.recommendersCount += if (newState) 1 else -1

                    poiBinder.needsRefresh = true
                }
            }
            else -> {
                val itemData = target as SearchAdapterConstants
                val dto = p1 as SearchRelatedUserDTO
                val status = p2 as Int

                // Nothing is reported when statisticsPage is null.
                itemData.statisticsPage?.let { c ->
                    StatisticsReporter.reportPageEvent(
                        c,
                        "b_yum_drldurvr_mc",
                        HashMap<String, Any>().apply {
                            // A status of 1 or 3 maps to "1" and any other value to "0". search_id
                            // is added only when it is non-empty.
                            put("follow_status", if (status == 1 || status == 3) "1" else "0")
                            put("keyword", itemData.keyword)
                            put("module_index", itemData.moduleIndex(SearchAdapterConstants.SearchModule.RECOMMENDER))
                            put("user_id", dto.yumUserId ?: "")
                            if (itemData.searchId.isNotEmpty()) {
                                put("search_id", itemData.searchId)
                            }
                        },
                        true
                    )
                }
            }
        }
    }
}
