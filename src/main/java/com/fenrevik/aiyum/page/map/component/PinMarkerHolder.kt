/*
 * Tracks one pin's map markers and callout, and sets the pin's upgraded LiveData from on-screen
 * overlap. hideOverlapping and updateVisibility place each callout's frame around its pin's
 * projected screen point and compare the resulting rects. release and clearMarkers remove the
 * markers.
 */
package com.fenrevik.aiyum.page.map.component

import android.view.View
import com.sankuai.meituan.mapsdk.maps.model.LatLng
import com.sankuai.meituan.mapsdk.maps.model.Marker
import com.sankuai.meituan.mapsdk.maps.model.Projection
import com.fenrevik.aiyum.page.map.model.MapPinState

/**
 * Per-pin map state: the markers of one pin and its callout. The teardown (clearMarkers) runs when
 * the page drops or replaces the pin, not when its upgraded or selected state changes.
 */
class PinMarkerHolder(
    @JvmField var model: MapPinState,
    @JvmField var offset: Float = 0f,
    val animated: Boolean = false,
) {
    @JvmField var marker: Marker? = null
    @JvmField var clusterMarker: Marker? = null
    @JvmField var labelView: View? = null
    @JvmField var owner: CalloutComponent? = null
    var lastZoom: Float? = null
    @JvmField var highlighted: Boolean = false
    /** A second marker some pages add beside the pin, with what it shows. */
    var secondaryMarker: Marker? = null
    var secondaryMarkerInfo: Any? = null

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /** Removes every marker of this pin, for a pin that leaves the map. */
    fun release() {
        clearMarkers()
        secondaryMarker?.remove()
        secondaryMarker = null
        secondaryMarkerInfo = null
        clusterMarker?.remove()
        clusterMarker = null
        owner = null
    }

    fun clearMarkers() {
        marker?.remove()
        marker = null
        labelView = null
        // When the pin was upgraded, it is downgraded first and the cluster marker is removed 200
        // ms later through the callout view's message queue; if the owner is null or not a View,
        // this branch removes nothing more.
        if (model.upgraded.value == true) {
            model.upgraded.setValue(false)
            owner?.let { callout ->
                (callout as? View)?.postDelayed({
                    clusterMarker?.remove()
                }, 200)
            }
        } else {
            clusterMarker?.remove()
        }
    }

    fun hideOverlapping(
        holders: Collection<PinMarkerHolder>,
        projection: Projection,
    ) {
        // A pin without a callout has no frame to compare, so nothing changes.
        val myCallout = owner ?: return
        val mySR = myCallout.frame.layoutAround(
            projection.toScreenLocation(
                LatLng(model.poi.latitude, model.poi.longitude)
            )
        )
        // Others are matched by poi id, so another holder for the same place is never hidden; only
        // other pins are downgraded, and this one keeps its state.
        val others = holders.filter { it.owner != null && it.model.poi.id != model.poi.id }
        for (other in others) {
            val otherSR = other.owner!!.frame.layoutAround(
                projection.toScreenLocation(
                    LatLng(other.model.poi.latitude, other.model.poi.longitude)
                )
            )
            if (mySR.intersects(otherSR)) {
                other.model.upgraded.setValue(false)
            }
        }
    }

    fun updateVisibility(
        pins: Collection<PinMarkerHolder>,
        projection: Projection,
    ) {
        val myCallout = owner ?: return
        // With nothing to compare against, the pin is upgraded.
        if (pins.isEmpty()) {
            if (model.upgraded.value != true) {
                model.upgraded.setValue(true)
            }
            return
        }
        val mySR = myCallout.frame.layoutAround(
            projection.toScreenLocation(
                LatLng(model.poi.latitude, model.poi.longitude)
            )
        )
        val others = pins.filter { it.owner != null }
        val othersRects = others.map {
            val frame = it.owner!!.frame
            val point = LatLng(it.model.poi.latitude, it.model.poi.longitude)
            frame.layoutAround(projection.toScreenLocation(point))
        }
        val hasOverlap = othersRects.any { other -> mySR.intersects(other) }
        // setValue notifies observers even when the value is unchanged, so it is called only on a
        // real change; upgraded ends true exactly when no other rect intersects.
        if (model.upgraded.value != !hasOverlap) {
            model.upgraded.setValue(!hasOverlap)
        }
    }
}
