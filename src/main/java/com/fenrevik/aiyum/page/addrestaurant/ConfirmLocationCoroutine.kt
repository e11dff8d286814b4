/*
 * Returns the place picked on the map to the caller: once any pending POI lookup finishes, it
 * pairs that POI with the map centre's coordinates, sends both back as an OK result and closes the
 * activity.
 */
package com.fenrevik.aiyum.page.addrestaurant

import android.app.Activity
import android.content.Intent
import com.fenrevik.aiyum.data.addrestaurant.PoiLocationDTO
import com.fenrevik.aiyum.data.addrestaurant.PoiLocationWithCoordinate
import java.util.Locale

suspend fun AddRestaurantMapActivity.confirmLocation() {
    // Wait for a pending POI lookup before returning the result
    locationJob?.join()

    val cameraPosition = mtMap?.cameraPosition
    // Camera centre first, then the user's last known location, then 0.0 when neither exists.
    val midLat = cameraPosition?.target?.latitude ?: userLocation?.latitude ?: 0.0
    val midLon = cameraPosition?.target?.longitude ?: userLocation?.longitude ?: 0.0
    // Locale.US keeps a dot decimal separator, e.g. 31.23 becomes "31.230000".
    val lat = String.format(Locale.US, "%.6f", midLat)
    val lon = String.format(Locale.US, "%.6f", midLon)

    val location = if (!poiLocation?.address.isNullOrEmpty())
        PoiLocationWithCoordinate(poiLocation!!, lat, lon)
    else
        PoiLocationWithCoordinate(PoiLocationDTO(""), lat, lon)

    val result = Intent().apply { putExtra("location", location) }
    setResult(Activity.RESULT_OK, result)
    finish()
}
