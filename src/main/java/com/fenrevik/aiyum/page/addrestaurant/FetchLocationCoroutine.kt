/*
 * Asks the location manager for a fresh fix and converts it to an Android Location, returning null
 * when the result is not the expected SDK type or any step throws.
 */
package com.fenrevik.aiyum.page.addrestaurant

import com.meituan.android.common.locate.MtLocation
import android.location.Location
import android.util.Log
import com.fenrevik.aiyum.feature.privacy.YumLocationManager

suspend fun AddRestaurantMapActivity.fetchLocation(): Location? {
    return try {
        val locationRequest = YumLocationManager.locateFromActivity(this@fetchLocation)
        val mtLocation = locationRequest.get()
        (mtLocation as? MtLocation)?.let { toLocation(it) }
    } catch (e: Exception) {
        Log.d("AddRestaurantMapActivity", "获取位置失败: ${e.message}")
        null
    }
}
