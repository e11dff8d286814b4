/*
 * Reacts to the map camera settling by updating the locate-self button and decluttering pins. Pins
 * are ordered self, then selected, then the rest, and the list is sorted with
 * MarkerScoreComparator. The selected pin is forced to highlighted and selected. Every other pin,
 * in sorted order, decides its visibility against all pins placed before it, so higher-ranked pins
 * win overlaps.
 */
package com.fenrevik.aiyum.page.album.map

import androidx.core.view.isGone
import com.sankuai.meituan.mapsdk.maps.MTMap
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder

class CameraChangeListener(
    val mapController: AlbumMapController
): MTMap.OnCameraChangeListener {
    override fun onCameraChangeFinish(position: CameraPosition?) {
        with(mapController) {
            // The button hides when the target is unknown or equals userLatLng exactly.
            val notolocate = position == null || position.target == null || position.target == userLatLng
            locateSelfButton.isGone = notolocate

            val pins = mutableListOf<PinMarkerHolder>()
            pinHolders[selfPinId]?.let(pins::add)
            selectedPin?.let(pins::add)

            pinHolders.values.forEach {
                if (it.model.poi.id != selfPinId && it != selectedPin) {
                    pins.add(it)
                }
            }
            if (pins.size > 1) {
                pins.sortWith(MarkerScoreComparator<PinMarkerHolder>())
            }

            // Self pin and selected pin are always shown; every other pin is checked against those placed before it
            val blockers = mutableListOf<PinMarkerHolder>()
            pinHolders[selfPinId]?.let(blockers::add)
            selectedPin?.let {

                // Each flag is written only when it is not already true.
                val changed = it.model.highlighted.getValue() != true
                if (changed) {
                    it.model.highlighted.setValue(true)
                }

                if (it.model.selected.getValue() != true) {
                    it.model.selected.setValue(true)
                }

                blockers.add(it)
            }
            for (pin in pins) {
                if (pin.model.poi.id != selfPinId && pin != selectedPin) {
                    // Self and selected pins are skipped because they already sit in blockers.
                    pin.updateVisibility(blockers, map.projection)
                    blockers.add(pin)
                }
            }
        }
    }

    override fun onCameraChange(position: CameraPosition?) {

    }
}
