/*
 * Moves the map to a fetched POI: it builds a MapPinState from the response body, then calls
 * showPoiLocation with the POI coordinates, the given name and a radius value.
 */
package com.fenrevik.aiyum.page.me.map

import android.app.Activity
import com.sankuai.meituan.mapsdk.maps.model.LatLng
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.map.MapPinDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.page.map.model.MapPinState

internal class PoiLocationResponseTask<T : Activity>(
    private val response: Response<MapPinDTO>,
    private val poiName: String,
    private val zoomLevel: Int?
) : ThreadUtil.ActivityCallback<T> {

    override fun onActivity(activity: T) {
        // The cast throws if T is any other activity type.
        activity as PersonalFoodMapActivity
        // A null body does nothing at all, not even a toast.
        response.body()?.let { dto ->
            val pinState = MapPinState.fromPin(dto)
            val target = LatLng(pinState.poi.latitude, pinState.poi.longitude)
            // The caller's zoomLevel wins; otherwise the POI radius is used if positive, else
            // null. For example, zoomLevel null with radius 300 gives 300, and radius 0 gives
            // null.
            val finalZoom = zoomLevel ?: pinState.poi.radius.takeIf { it > 0 }
            activity.showPoiLocation(
                latLng = target,
                poiName = poiName,
                radius = finalZoom
            )
        }
    }
}
