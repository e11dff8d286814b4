/*
 * Looks up the real poiId for the activity's maskPoiId and reloads the POI. When the lookup fails,
 * maskPoiId is used as both ids.
 */
package com.fenrevik.aiyum.page.poi

import com.fenrevik.aiyum.extension.awaitCallSafely
import com.fenrevik.aiyum.foundation.log.LogHelper

class PoiMaskIdResolver(private val activity: PoiActivity) {
    suspend fun resolve() {
        val result = PoiActivity.CoreDetailLoader.getPoiService(activity)
            .getRealPoiId(mapOf("maskPoiId" to activity.maskPoiId)).awaitCallSafely()
        activity.poiId = result?.get("poiId") ?: ""
        activity.valLabPoiId = activity.poiId
        // Blank covers both a failed request and a missing or blank "poiId" entry, since either
        // yields "".
        if (activity.valLabPoiId.isNotBlank()) {
            activity.reloadPoi()
        } else {
            LogHelper.log("PoiActivity", "maskPoiId反查 poiId 失败，尝试使用 maskPoiId 作为 poiId: ${activity.maskPoiId}")
            activity.valLabPoiId = activity.maskPoiId
            activity.poiId = activity.maskPoiId
            activity.reloadPoi()
        }
    }
}
