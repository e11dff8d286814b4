package com.fenrevik.aiyum.page.mapv3.pin

import android.graphics.Point
import com.sankuai.meituan.mapsdk.maps.model.LatLng
import com.sankuai.meituan.mapsdk.maps.model.Projection
import com.fenrevik.aiyum.page.map.component.CalloutFrame
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder
import com.fenrevik.aiyum.page.map.component.ScreenRect

/**
 * Overlap resolver for map pins.
 *
 * A pin overlaps an already placed pin when the part of its rect covered by the
 * other rect exceeds a zoom-dependent share of its own area, or when both pins
 * have a non-empty icon rect and those icon rects intersect.
 * The selected hover pin is placed first and is never marked as overlapping.
 */
object PinOverlapResolver {
    /**
     * Decides the overlap state of the pins given the projection.
     * Only shop-type pins ([isHighlighted]) participate; other pins are
     * left untouched by this resolve.
     */
    fun resolveOverlaps(
        pins: List<PinMarkerHolder>,
        projection: Projection,
        pinRefZoom: Float,
        calloutFrameFactory: (PinMarkerHolder, Boolean) -> CalloutFrame,
        selectedHoverPin: PinMarkerHolder?,
    ) {
        // 1) Overlap threshold from the camera zoom passed in by the caller.
        val cameraZoom = pinRefZoom
        // Above zoom 13 a pin counts as overlapping once more than 10% of its rect is covered;
        // from 9 to 13 it needs more than 20%. For a 100×40 rect (4000 px²) at zoom 14, the
        // covered area must exceed 400 px².
        val progressThreshold: Float? = when {
            cameraZoom > 13f -> 0.1f
            cameraZoom >= 9f -> 0.2f
            else -> null
        }

        if (progressThreshold == null) {
            // Below zoom 9 every candidate pin is reset.
            pins.filter { it.model.isHighlighted }.forEach { setPinVisible(it, false) }
            return
        }

        // 2) Pins are placed in list order; each one is checked against the pins
        //    placed before it. The selected hover pin goes first.
        val shown = ArrayList<PinMarkerHolder>(pins.size + 1)
        if (selectedHoverPin != null && selectedHoverPin.model.isHighlighted) {
            // The hover pin is reset first, so it is never marked as overlapping.
            setPinVisible(selectedHoverPin, false)
            shown += selectedHoverPin
        }
        for (pin in pins) {
            // The hover pin was already placed before the loop.
            if (pin == selectedHoverPin) continue
            if (!pin.model.isHighlighted) continue
            val rect = measurePin(pin, false, projection, calloutFrameFactory)
            // A null rect comes from measurePin when the projection returns no screen point. Such
            // a pin keeps highlighted false, and later pins find no rect for it when testing.
            if (rect == null) {
                // Unprojectable — reset it and keep it in the placed list.
                setPinVisible(pin, false)
                shown += pin
                continue
            }
            // A selected pin is never marked as overlapping. A null selected value counts as
            // unselected.
            val overlap = if (pin.model.selected.value != true) {
                // Only placed pins whose highlighted is false are tested, and each one is
                // re-measured with its highlighted frame.
                shown.asSequence().filter { !it.highlighted }.any { shownPin ->
                    val other = measurePin(shownPin, shownPin.highlighted, projection, calloutFrameFactory)
                        ?: return@any false
                    // Either extent is zero or negative when the rects do not intersect, so both
                    // must be positive before the areas are compared.
                    val overlapHeight = minOf(rect.bottom, other.bottom) - maxOf(rect.top, other.top)
                    val overlapWidth = minOf(rect.right, other.right) - maxOf(rect.left, other.left)
                    val rectHeight = rect.bottom - rect.top
                    val rectWidth = rect.right - rect.left
                    val areaOverlap = overlapHeight > 0 && overlapWidth > 0 &&
                        overlapHeight * overlapWidth > progressThreshold * rectHeight * rectWidth
                    // A zero-size icon rect never takes part in icon overlap.
                    val rectHasIcon = rect.iconBottom > rect.iconTop && rect.iconRight > rect.iconLeft
                    val otherHasIcon = other.iconBottom > other.iconTop && other.iconRight > other.iconLeft
                    // The comparisons are strict, so icon rects that only share an edge do not
                    // overlap.
                    val iconOverlap = rectHasIcon && otherHasIcon &&
                        rect.iconBottom > other.iconTop && rect.iconTop < other.iconBottom &&
                        rect.iconRight > other.iconLeft && rect.iconLeft < other.iconRight
                    areaOverlap || iconOverlap
                }
            } else {
                false
            }
            // highlighted stores the overlap result of this pass.
            setPinVisible(pin, overlap)
            shown += pin
        }
    }

    private fun measurePin(
        pin: PinMarkerHolder,
        highlighted: Boolean,
        projection: Projection,
        calloutFrameFactory: (PinMarkerHolder, Boolean) -> CalloutFrame,
    ): ScreenRect? {
        val pt = pin.model.poi
        val screenPt: Point = projection.toScreenLocation(LatLng(pt.latitude, pt.longitude)) ?: return null
        return calloutFrameFactory(pin, highlighted).layoutAround(screenPt)
    }

    private fun setPinVisible(pin: PinMarkerHolder, visible: Boolean) {
        // The property is written only when the value changes.
        if (pin.highlighted == visible) return
        pin.highlighted = visible
    }

}
