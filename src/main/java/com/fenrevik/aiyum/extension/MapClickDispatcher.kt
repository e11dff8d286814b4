/*
 * Turns each map click into either a marker click or a blank click. It hit-tests the tapped point
 * against the MarkerContainerView instances found under the map view, and reports the first
 * container that matches after ZChildComparator ordering.
 */
package com.fenrevik.aiyum.extension

import android.graphics.Rect
import android.view.View
import com.sankuai.meituan.mapsdk.maps.MTMap
import com.sankuai.meituan.mapsdk.maps.model.LatLng
import com.sankuai.meituan.mapsdk.maps.model.Marker

class MapClickDispatcher(
    private val onMarkerClicked: (Marker) -> Unit,
    private val onBlankClicked: (LatLng?) -> Unit,
    private val map: MTMap,
    private val mapView: View
) : MTMap.OnMapClickListener {

    override fun onMapClick(lng: LatLng?) {
        // Hit-test the clicked point against the visible marker views, in comparator order
        val marker =
            lng?.let { latLng ->
                val point = map.projection.toScreenLocation(latLng)
                val location = IntArray(2)
                val rootLocation = IntArray(2)
                mapView.getLocationOnScreen(location)
                mapView.rootView.getLocationOnScreen(rootLocation)
                // The projection gives pixels relative to the map. Adding the map view's screen
                // offset and subtracting the root's puts the point in the root coordinates that
                // getGlobalVisibleRect reports. For example, point (100, 50), map at (0, 200) and
                // root at (0, 24) give (100, 226).
                val x = point.x + location[0] - rootLocation[0]
                val y = point.y + location[1] - rootLocation[1]
                val rect = Rect()
                val markerList = mutableListOf<Pair<MarkerContainerView, Marker>>()
                collectMarkers(mapView, markerList)
                markerList.sortedWith(ZChildComparator())
                    .firstOrNull { (it, _) ->
                        it.isShown && it.alpha > 0f &&
                                it.getGlobalVisibleRect(rect) && rect.contains(x, y)
                    }
                    ?.second
            }

        if (marker != null) {
            onMarkerClicked.invoke(marker)
        } else {
            // This runs when no container matches and also when the click had no LatLng, in which
            // case null is passed on.
            onBlankClicked.invoke(lng)
        }
    }

}
