/*
 * Finds the user's position, preferring a cached fix and otherwise fetching one on the IO
 * dispatcher; the result goes into userLocation and, when the map exists, centres the camera and
 * draws the user marker.
 */
package com.fenrevik.aiyum.page.addrestaurant

import com.fenrevik.aiyum.feature.privacy.YumLocationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AddRestaurantMapActivity.locateCurrent() {
    val lastLocation = YumLocationManager.getLastLocation()?.let { last ->
        // Cached locations older than ten minutes are ignored
        val interval = 10 * 60 * 1000L
        // E.g. a fix taken 9 minutes ago is used, while one from 11 minutes ago falls through to a
        // fresh fetch.
        if (System.currentTimeMillis() - last.time <= interval) toLocation(last)
        else null
    }

    if (lastLocation != null) {
        userLocation = lastLocation
        if (mtMap != null) {
            moveCameraTo(lastLocation.latitude, lastLocation.longitude)
            addUserLocationMarker()
        }
        return
    }

    val location = withContext(Dispatchers.IO) { fetchLocation() }
    if (location != null) {
        userLocation = location
        if (mtMap != null) {
            moveCameraTo(location.latitude, location.longitude)
            addUserLocationMarker()
        }
    }
}
