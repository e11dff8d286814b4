/*
 * Builds the custom view shown for each map marker, taking one of three paths by marker id: a
 * label marker whose id ends in "#label", the user's location marker, or a POI pin looked up in
 * the activity's markerHolders. Each path elevates its view and wraps it with
 * MarkerContainerView.attachMarker. Pins listed in appearingPoiIds also start from a shrunken,
 * faded state and run an appear animation.
 */
package com.fenrevik.aiyum.page.mapv3

import android.view.View
import com.sankuai.meituan.mapsdk.maps.MTMap
import com.sankuai.meituan.mapsdk.maps.model.Marker
import com.fenrevik.aiyum.extension.MarkerContainerView
import com.fenrevik.aiyum.extension.elevateView
import com.fenrevik.aiyum.page.mapv3.pin.PinAvatarView

/**
 * Marker info window adapter of map
 */
class MapV3InfoWindowAdapter(private val activity: MapV3Activity) : MTMap.InfoWindowAdapter {

    /**
     * No contents view is given here; every marker view comes from getInfoWindow.
     */
    override fun getInfoContents(marker: Marker): View? {
        return null
    }

    override fun getInfoWindow(marker: Marker): View? {
        if (marker.id.endsWith("#label")) {
            // A label shares its pin's holder, so the suffix is stripped to find it; with no
            // holder, no window is shown.
            val holder = activity.markerHolders[marker.id.removeSuffix("#label")] ?: return null
            val labelView = activity.createLabelView(holder)
            labelView.bindModel(holder.model)
            // The label sits 1000 below its pin's elevation.
            elevateView(labelView, activity.markerElevation(holder) - 1000f)
            return MarkerContainerView.attachMarker(labelView, marker)
        } else if (marker.id == activity.myLocationMarkerId) {
            val heading = activity.locationBearing
            val pinView = PinAvatarView(activity.baseContext)
            activity.locationPinView = pinView
            pinView.flipForHeading(heading)
            // The bearing is also stored as a flag, so 90 gives true and 270 gives false.
            activity.headingFlipped = heading < 180f
            elevateView(pinView, activity.locationMarkerElevation)
            return MarkerContainerView.attachMarker(pinView, marker)
        } else {
            val holder = activity.markerHolders[marker.id] ?: return null
            // POIs in hiddenPoiIds get no window at all.
            if (holder.model.poi.poiId in activity.hiddenPoiIds) return null

            activity.prepareMarkerViews()
            val infoWindow = activity.createPinView(holder)
            val elevation = activity.markerElevation(holder)
            val view = infoWindow as View
            elevateView(view, elevation)

            val poiId = holder.model.poi.poiId
            if (poiId in activity.appearingPoiIds) {
                view.animate().cancel()
                view.scaleX = 0.82f
                view.scaleY = 0.82f
                view.alpha = 0.6f
                // An unmeasured view has zero width or height, so the animation waits for a
                // pre-draw pass through PreDrawMarkerListener instead.
                if (view.width > 0 && view.height > 0) {
                    MapV3Activity.animatePinAppear(holder, infoWindow, activity, poiId, view)
                } else {
                    val preDrawListener = PreDrawMarkerListener(view, holder, infoWindow, activity, poiId)
                    view.viewTreeObserver.addOnPreDrawListener(preDrawListener)
                }
            }

            // The click dispatcher receives the marker, so a tap is tied to this pin.
            view.setOnClickListener(com.meituan.android.yoda.fragment.face.MapClickDispatcher(activity, marker, 1))
            return MarkerContainerView.attachMarker(view, marker)
        }
    }
}
