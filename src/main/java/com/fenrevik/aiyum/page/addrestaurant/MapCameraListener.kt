/*
 * Tracks map camera moves: the first user-driven move shows the location hint, and each finished
 * move restarts the POI lookup for the new centre, cancelling the lookup still running for the old
 * one.
 */
package com.fenrevik.aiyum.page.addrestaurant

import com.sankuai.meituan.mapsdk.maps.MTMap
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class MapCameraListener(
    private val activity: AddRestaurantMapActivity
) : MTMap.OnCameraChangeListener {

    override fun onCameraChange(cameraPosition: CameraPosition?) {
        // Skipped while a programmatic animation runs or once the hint is already showing.
        if (!activity.isCameraAnimating && !activity.isLocating) {
            activity.isLocating = true
            activity.hintLabel.text = "餐厅在这个位置"
        }
    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        activity.isCameraAnimating = false

        val target = cameraPosition?.target ?: return
        val lat = target.latitude
        val lon = target.longitude

        activity.locationJob?.cancel()
        activity.locationJob = activity.lifecycleScope.launch {
            activity.fetchPoiLocation(lat, lon)
        }
    }
}
