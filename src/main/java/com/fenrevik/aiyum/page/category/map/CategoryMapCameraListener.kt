/*
 * Each time a camera move finishes, toggles the locate-self button and recomputes which of the
 * controller's pins may show. It gathers the self pin, the selected pin and every other pin in
 * pinMarkers, sorts them with CategoryMapScoreComparator, then walks the sorted list. The self pin
 * and selected pin are placed first, and the selected pin is forced upgraded and highlighted. Each
 * other pin checks its visibility against the pins placed before it. onCameraChange does nothing,
 * so this work runs only when a move ends.
 */
package com.fenrevik.aiyum.page.category.map

import android.view.View
import com.sankuai.meituan.mapsdk.maps.MTMap
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder

class CategoryMapCameraListener(private val controller: CategoryMapController) : MTMap.OnCameraChangeListener {
    override fun onCameraChangeFinish(p : CameraPosition?){
        with(controller) {
            // Show the locate-self button only while the camera is away from the current location
            if (p?.target != null && p.target != currentLocation) {
                locateSelfButton.visibility = View.VISIBLE
            } else {
                locateSelfButton.visibility = View.GONE
            }

            // reset order
            val sortedModels = mutableListOf<PinMarkerHolder>()
            pinMarkers[selfPinId]?.let { sortedModels.add(it) }
            selectedPin?.let { sortedModels.add(it) }
            for (pin in pinMarkers.values) {
                // Pins are excluded by poi id or identity, so the self and selected pins appear
                // once, ahead of the rest before sorting.
                if (pin.model.poi.id != selfPinId && pin != selectedPin) {
                    sortedModels.add(pin)
                }
            }
            if (sortedModels.size > 1) {
                sortedModels.sortWith(CategoryMapScoreComparator<PinMarkerHolder>())
            }
            // Pins already placed; each remaining pin updates its visibility against these
            val mappedPin = mutableListOf<PinMarkerHolder>()
            pinMarkers[selfPinId]?.let { mappedPin.add(it) }
            selectedPin?.let {
                // Writes only when the flag is not already true, so a repeat camera event makes no
                // redundant set.
                if (it.model.upgraded.value != true) {
                    it.model.upgraded.value = true
                }
                if (it.model.highlighted.value != true) {
                    it.model.highlighted.value = true
                }
                mappedPin.add(it)
            }
            // Each pin is appended after its check, so it is compared only with the self pin, the
            // selected pin and pins earlier in the sorted order.
            for (pin in sortedModels) {
                // sortedModels still holds the self and selected pins, which are already in
                // mappedPin and must not be checked against themselves.
                if (pin.model.poi.id != selfPinId && pin != selectedPin) {
                    pin.updateVisibility(mappedPin, map.projection)
                    mappedPin.add(pin)
                }
            }
        }
    }

    override fun onCameraChange(position: CameraPosition?) {
        return
    }

}
