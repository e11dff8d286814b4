/*
 * Keeps the map UI in step with camera movement, using flags shared on MapV3Activity. While the
 * camera is moving, each change updates the zoom; unless a programmatic animation is running, it
 * also consumes a pending selection clear and resets pins and POI cards. When movement finishes,
 * markers are re-rendered if updateZoom returns true. An animated move then ends by running a
 * pending search or applying pending state; a gesture instead resets pins and posts a DeferredTask
 * to run after 300 ms.
 */
package com.fenrevik.aiyum.page.mapv3

import com.fenrevik.aiyum.page.album.DeferredTask
import com.sankuai.meituan.mapsdk.maps.MTMap
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition

class MapCameraListener(private val activity: MapV3Activity) :
    MTMap.OnCameraChangeListener {

    override fun onCameraChange(cameraPosition: CameraPosition?) {
        // Zoom is updated on every change, including during animations, because it sits before the
        // early return.
        cameraPosition?.let { activity.updateZoom(it.zoom) }

        // Animated moves skip selection and pin work here; onCameraChangeFinish handles them once
        // the animation ends.
        if (activity.cameraAnimating) return

        // The flag is consumed only when a pin is actually selected; otherwise it stays set for a
        // later change or for the finish handler.
        if (activity.pendingSelectionClear && activity.searchModel.selectedPin.value != null) {
            activity.pendingSelectionClear = false
            activity.searchModel.selectPin(null, force = true)
        }

        activity.resetPinState()
        activity.syncPoiCards()
    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        // True only when there is a non-null target that differs from defaultLatLng.
        activity.cameraMoved = cameraPosition != null && cameraPosition.target != null &&
                !cameraPosition.target.equals(activity.defaultLatLng)
        activity.updateCameraState(false)
        // 缩放停止后重新渲染
        if (cameraPosition != null && activity.updateZoom(cameraPosition.zoom)) {
            activity.clearOverlays()
            // Hides every marker except the one for selectedPoiId, then redraws the selected pin's
            // callout if its holder has an owner.
            activity.markerHolders.values.forEach { holder ->
                if (holder.model.poi.id != activity.selectedPoiId) {
                    activity.hideMarker(holder)
                }
            }
            activity.searchModel.selectedPin.value?.poi?.id?.let { id ->
                activity.markerHolders[id]?.owner?.let {
                    activity.updateCallout(it, activity.markerHolders[id]!!.model)
                }
            }
            activity.refreshPins()
        }
        if (activity.cameraAnimating) {
            activity.cameraAnimating = false
            // Snapshot and clear pendingRefresh before afterCameraMove, so the branch below uses
            // the value from before that call.
            val shouldRefresh = activity.pendingRefresh
            activity.pendingRefresh = false
            activity.afterCameraMove()
            // A pending search wins: pendingRefresh has already been cleared, so a refresh
            // requested alongside a search is dropped.
            if (activity.pendingSearch) {
                activity.pendingSearch = false
                activity.runPendingSearch()
            } else if (shouldRefresh) {
                activity.applyPendingState()
            }
        } else {
            // On the gesture path the flag is cleared even if no pin is selected.
            if (activity.pendingSelectionClear) {
                activity.pendingSelectionClear = false
                activity.searchModel.selectPin(null, force = true)
            }
            activity.deferredAction = null
            activity.resetPinState()
            activity.deferredRunnable = DeferredTask(activity, 2).also { activity.handler.postDelayed(it, 300L) }
        }
    }
}
