package com.fenrevik.aiyum.page.poi

import com.fenrevik.aiyum.data.PoiCombinedInfoDTO
import com.sankuai.meituan.retrofit2.Callback

/**
 * Loads the details of the related POI cards of a POI page, once per POI id for the page's life.
 */
class PoiCardLoader(private val activity: PoiActivity) {
    private val requested = mutableSetOf<String>()

    fun load(poiId: String, callback: Callback<PoiCombinedInfoDTO>) {
        // A card bound again (scrolled back into view) does not fetch again.
        if (!requested.add(poiId)) return
        PoiActivity.CoreDetailLoader.getPoiService(activity)
            .getPoiCombinedInfo(mapOf("poiId" to poiId, "refer" to activity.referInfo.name))
            .enqueue(callback)
    }
}
