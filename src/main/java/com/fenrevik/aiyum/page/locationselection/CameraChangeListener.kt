/*
 * Turns map camera events on the location selection page into selection changes. onCameraChange
 * only notes the gesture, setting bubbleVisible for a pinch or double tap and userTouched for a
 * pan, and onCameraChangeFinish reads those flags with listVisible, animating and the stored
 * zoomLevel. A move from the page's own animation clears every flag and settles, while a
 * qualifying user move drops the selection, targets the map center and schedules a search.
 */
package com.fenrevik.aiyum.page.locationselection

import com.sankuai.meituan.mapsdk.maps.CameraMapGestureType
import com.sankuai.meituan.mapsdk.maps.OnCameraChangeExtraListener2
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition

/**
 * 地图相机监听
 */
class CameraChangeListener(
    private val activity: LocationSelectionActivity
) : OnCameraChangeExtraListener2() {
    override fun onCameraChange(position: CameraPosition?, f: Boolean, type: CameraMapGestureType?) {
        // Gestures made while the page's own animation runs are not recorded.
        if (activity.animating) return
        if (!activity.listVisible && !f) return
        when (type) {
            CameraMapGestureType.PINCH, CameraMapGestureType.DOUBLE_TAP -> {
                activity.bubbleVisible = true
            }

            CameraMapGestureType.PAN -> {
                activity.userTouched = true
            }

            else -> {}
        }
    }

    override fun onCameraChangeFinish(position: CameraPosition?, f: Boolean, type: CameraMapGestureType?) {
        val nextZoom = position?.zoom
        // Zoom counts as changed only beyond 0.01: 15.0 to 15.005 is unchanged, 15.0 to 16.0 is
        // changed, and with no stored zoom it never counts as changed.
        val zoomChanged = nextZoom != null && activity.zoomLevel != null && Math.abs(nextZoom - activity.zoomLevel!!) > 0.01f
        if (nextZoom != null) {
            activity.zoomLevel = nextZoom
        }
        if (activity.animating) {
            activity.animating = false
            activity.listVisible = false
            activity.bubbleVisible = false
            activity.userTouched = false
            activity.onCameraSettled()
            return
        }
        // A showing bubble, a pinch or double tap, or a bare zoom change without touch or pan ends
        // here, and bubbleVisible stays set.
        if (!(!activity.bubbleVisible
            && type != CameraMapGestureType.PINCH
            && type != CameraMapGestureType.DOUBLE_TAP
            && (!zoomChanged || activity.userTouched || type == CameraMapGestureType.PAN))
        ) {
            activity.listVisible = false
            activity.userTouched = false
            return
        }
        if ((activity.listVisible || f)
            && (activity.userTouched || type == CameraMapGestureType.PAN || !zoomChanged)
        ) {
            if (!activity.listVisible && !activity.userTouched && type != CameraMapGestureType.PAN) {
                activity.onCameraSettled()
            } else {
                activity.listVisible = false
                activity.userTouched = false
                if (!activity.animating) {
                    activity.listVisible = false
                    activity.pendingTarget = null
                    activity.selectedSuggestion = null
                    activity.hasSelection = false
                    activity.selectedName = null
                    activity.currentTarget = activity.getCenterLatLng()
                    activity.updateBubble()
                    activity.scheduleSearch(false)
                }
            }
        } else {
            activity.onCameraSettled()
        }
    }
}
