/*
 * Wraps one ranked POI record, exposing its match score, its noted count and its id, plus a
 * wish-state marker built from the record. The noted count is 0 when interaction data is missing.
 */
package com.fenrevik.aiyum.page.personalranking

import com.fenrevik.aiyum.data.PersonalRankingPoiDTO
import com.fenrevik.aiyum.operation.WishStateHolder

/**
 * this class holds the POI information and interaction states in the ranked list
 */
class PersonalRankingPoiItem(val sourceData: PersonalRankingPoiDTO) {

    val matchScore: Double
        get() = sourceData.matchScore

    val notedCount: Int
        get() = sourceData.poiInteraction?.notedCount ?: 0

    fun getPoiId(): String {
        return sourceData.poiInfo.id
    }

    @JvmField var marker: WishStateHolder? = null


    init {
        val flag = sourceData.poiInteraction?.wished ?: false
        // With an empty POI id no WishStateHolder is made and marker stays null. The wished flag
        // defaults to false without interaction data.
        if (getPoiId().isNotEmpty()) {
            marker = WishStateHolder(getPoiId(), null, 6, flag)
        }
    }
}
