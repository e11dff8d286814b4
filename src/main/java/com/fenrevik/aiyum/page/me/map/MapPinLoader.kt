/*
 * Shows a map pin's detail, reusing the activity's cached marker for poiId when one exists and
 * otherwise fetching the pin over the network.
 */
package com.fenrevik.aiyum.page.me.map

import com.sankuai.meituan.retrofit2.Call
import com.fenrevik.aiyum.data.map.MapPinDTO
import com.fenrevik.aiyum.data.map.MapPinRequest
import com.fenrevik.aiyum.operation.MapClient
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder

class MapPinLoader(
    val activity: PersonalFoodMapActivity,
    val poiId: String,
) : () -> Any {
    override fun invoke(): Any {
        if (activity.markersByPoiId.containsKey(poiId)) {
            val o = activity.markersByPoiId.get(poiId)!!
            activity.showPinDetail((o as PinMarkerHolder).model, false)
        } else {
            // Cancels any earlier pin request and keeps the new call on the activity, so the next
            // load can cancel it; MapPinCallback handles the result.
            activity.pinCall?.cancel()
            val service = MapClient.service
            val request = MapPinRequest()
            request.poiId = poiId
            val userPin: Call<MapPinDTO>? = service.getUserPin(request)
            activity.pinCall = userPin
            userPin?.enqueue(MapPinCallback(activity))
        }
        return Unit
    }
}
