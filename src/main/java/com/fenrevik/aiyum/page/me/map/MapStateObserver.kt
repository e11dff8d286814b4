package com.fenrevik.aiyum.page.me.map

import androidx.lifecycle.Observer
import com.fenrevik.aiyum.data.map.MapPinRequest
import com.fenrevik.aiyum.operation.MapClient
import com.fenrevik.aiyum.page.map.model.MapItem
import com.fenrevik.aiyum.page.map.model.MapPinItemBuilder
import com.fenrevik.aiyum.page.map.model.MapSuggestion
import com.sankuai.meituan.mapsdk.maps.model.LatLng

/**
 * Follows the personal map's picked search result: a POI is fetched and selected, a suggestion
 * with a place centres the map on it, an item with a POI id opens that pin. Null does nothing.
 */
class MapStateObserver(private val activity: PersonalFoodMapActivity) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (value) {
            is MapPinItemBuilder -> {
                activity.pinCall?.cancel()
                val request = MapPinRequest().apply { poiId = value.poiId }
                val call = MapClient.service.getUserPin(request)
                activity.pinCall = call
                call.enqueue(PoiFetchCallback(activity, value))
            }
            is MapSuggestion -> {
                val lat = value.latitude
                val lng = value.longitude
                if (lat != null && lng != null) {
                    activity.showPoiLocation(LatLng(lat, lng), value.suggestion, null)
                }
            }
            is MapItem -> {
                if (value.poiId.isNotEmpty()) MapPinLoader(activity, value.poiId).invoke()
            }
        }
    }
}
