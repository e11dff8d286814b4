/*
 * Hides the given view when run as a Runnable, then sets the marker's icon to the shop pin for
 * SHOP POIs or the place pin otherwise, and closes its info window.
 */
package com.fenrevik.aiyum.page.map.component

import android.view.View
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.model.PoiType

class MarkerIconUpdater(
    private val view: View,
    private val marker: com.sankuai.meituan.mapsdk.maps.model.Marker,
    private val item: PinMarkerHolder
) : Runnable {
    override fun run() {
        view.visibility = View.INVISIBLE
        // Throws if the holder's model is null.
        val bitmapDescriptor = if (item.model!!.poiType == PoiType.SHOP) {
            BitmapDescriptorFactory.fromResource(R.drawable.map_pin_shop)
        } else {
            BitmapDescriptorFactory.fromResource(R.drawable.map_pin_place)
        }
        marker.setIcon(bitmapDescriptor)
        marker.hideInfoWindow()
    }
}
