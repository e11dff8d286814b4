/*
 * Looks up the POI at the given coordinates after a short pause and stores it in poiLocation; a
 * failed request leaves it null.
 */
package com.fenrevik.aiyum.page.addrestaurant

import android.util.Log
import com.fenrevik.aiyum.extension.awaitCall
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import java.util.Locale
import kotlinx.coroutines.delay

suspend fun AddRestaurantMapActivity.fetchPoiLocation(latitude: Double, longitude: Double) {
    // The 300 ms pause lets a newer camera move cancel this job before any request is sent.
    delay(300)

    val lat = String.format(Locale.US,"%.6f", latitude)
    val lon = String.format(Locale.US,"%.6f", longitude)

    poiLocation = null

    try {
        poiLocation = YumNetworkService.create(AddRestaurantService::class.java).getPoiLocation (
            lat,
            lon
        ).awaitCall()

    } catch (e: Exception) {
        Log.d("AddRestaurantMapActivity", "获取POI位置失败: ${e.message}")
    }
}
