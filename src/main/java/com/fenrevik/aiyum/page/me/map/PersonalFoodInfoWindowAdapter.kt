/*
 * Supplies the map with a custom info window view for each marker, chosen from the activity's
 * state. The marker with id "self" gets a MapSelfView. Any other marker is looked up in
 * activity.markersByPoiId and rendered according to the ordinal of its poi type. Each chosen view
 * is wrapped by MarkerContainerView.attachMarker, and for pin markers the entry records the inner
 * view as its owner.
 */
package com.fenrevik.aiyum.page.me.map

import android.view.View
import android.widget.FrameLayout
import com.sankuai.meituan.mapsdk.maps.MTMap
import com.sankuai.meituan.mapsdk.maps.model.Marker
import com.fenrevik.aiyum.data.map.PinAggregationDTO
import com.fenrevik.aiyum.extension.MarkerContainerView
import com.fenrevik.aiyum.page.map.component.MapSelfView
import com.fenrevik.aiyum.page.map.component.MarkerView
import com.fenrevik.aiyum.page.map.component.PinAggregationView
import com.fenrevik.aiyum.page.map.component.PoiCalloutView

class PersonalFoodInfoWindowAdapter(
    val activity: PersonalFoodMapActivity
) : MTMap.InfoWindowAdapter {


    override fun getInfoWindow(marker: Marker): View? {
        // Self marker - use MapSelfView
        if (marker.id == "self") {
            return MarkerContainerView.attachMarker(MapSelfView(activity.baseContext), marker)
        }

        // Poi marker - use MapPinEntity.renderType from markersByPoiId
        val poi = activity.markersByPoiId[marker.id] ?: return null

        // 按渲染类型的序号选择 marker 视图
        val mapView: FrameLayout = when (poi.model.poiType.ordinal) {
            0 -> {
                val view = MarkerView(activity, true)
                view.bind(poi.model)
                // Apply Z-index from MapPinEntity
                view.setTranslationZ(poi.offset)
                poi.owner = view
                view
            }
            3 -> {
                val view = PinAggregationView(activity)
                // Use cached DTO if available
                val aggregationDto = activity.aggregationsByPinId[marker.id]
                if (aggregationDto != null) {
                    view.bind(aggregationDto)
                } else {
                    // Without a cached aggregation DTO, one is built from the pin itself;
                    // toIntOrNull turns an id "42" into 42 but a non-numeric id into a null pinId.
                    val fallback = PinAggregationDTO()
                    fallback.pinId = poi.model.poi.id.toIntOrNull()
                    fallback.pinName = poi.model.poi.name
                    fallback.poiCount = poi.model.noteCount
                    view.bind(fallback)
                }
                // Apply Z-index from MapPinEntity
                view.setTranslationZ(poi.offset)
                poi.owner = view
                view
            }
            else -> {
                val view = PoiCalloutView(activity)
                view.bind(poi.model)
                // Apply Z-index from MapPinEntity
                view.setTranslationZ(poi.offset)
                poi.owner = view
                view
            }
        }

        val containerView = MarkerContainerView.attachMarker(mapView, marker)
        // The same offset is set on both the inner view and its container.
        containerView.setTranslationZ(poi.offset)
        return containerView
    }

    override fun getInfoContents(marker: Marker): View? {
        return null
    }

}
