/*
 * Reports a card's exposure through the activity's OnceDefender, keyed by POI id, and only for
 * cards that have a POI, a recommendation with a recommender, and a non-empty id.
 */
package com.fenrevik.aiyum.page.tagcollection

import com.fenrevik.aiyum.data.PoiCardVO

class PoiExposureHandler(
    private val activity: TagCollectionActivity,
) : (PoiCardVO, Int) -> Unit {
    override fun invoke(vo: PoiCardVO, position: Int) {
        val poiVO = vo.poi ?: return
        val recommendation = vo.recommendation ?: return
        if (recommendation.recommender == null) return
        val pageKey = poiVO.id?.takeIf { it.isNotEmpty() } ?: return
        activity.statisticsHelper.runOnce(
            pageKey,
            ReportTagAction(activity, vo, position)
        )
    }
}
