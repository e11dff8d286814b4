/*
 * Supplies the map's info windows. The self marker gets a MapSelfView, and markers registered in
 * the controller's pinMarkers get a callout built from their view holder's model. The new callout
 * is stored on the holder as owner, which links the holder to the view now shown. Unknown markers
 * get null, and getInfoContents always returns null.
 */
package com.fenrevik.aiyum.page.category.map

import android.view.View
import android.widget.FrameLayout
import com.sankuai.meituan.mapsdk.maps.MTMap
import com.sankuai.meituan.mapsdk.maps.model.Marker
import com.fenrevik.aiyum.extension.MarkerContainerView
import com.fenrevik.aiyum.model.PoiType
import com.fenrevik.aiyum.page.map.component.CalloutComponent
import com.fenrevik.aiyum.page.map.component.MapSelfView
import com.fenrevik.aiyum.page.map.component.PoiCalloutView

/**
 * 为地图 Marker 提供气泡视图
 */
class CategoryMapInfoWindowAdapter(
    private val controller: CategoryMapController,
) : MTMap.InfoWindowAdapter {

    override fun getInfoWindow(marker: Marker): View? {
        if (marker.id == controller.selfPinId) {
            return MarkerContainerView.attachMarker(
                MapSelfView(controller.baseContext),
                marker,
            )
        }
        controller.pinMarkers[marker.id]?.let { viewHolder ->

            val layout: FrameLayout
            // layout and callout hold the same view as two types: a FrameLayout for the map and a
            // CalloutComponent for the holder.
            val callout: CalloutComponent
            // Shop pins use CategoryMarkerView, and every other poi type uses PoiCalloutView.
            if (viewHolder.model.poiType == PoiType.SHOP) {
                val view = CategoryMarkerView(controller.baseContext)
                layout = view
                callout = view
                view.bindModel(viewHolder.model)
            } else {
                val view = PoiCalloutView(controller.baseContext)
                layout = view
                callout = view
                view.bind(viewHolder.model)
            }

            // 设置气泡的 Z 轴偏移
            layout.translationZ = viewHolder.offset

            // 记录当前的气泡视图
            viewHolder.owner = callout

            // 用容器包装气泡视图
            return MarkerContainerView.attachMarker(layout, marker).also {
                // The offset is set on the wrapping container as well as on the inner view.
                it.translationZ = viewHolder.offset
            }
        }
        return null
    }

    override fun getInfoContents(marker: Marker): View? = null
}
