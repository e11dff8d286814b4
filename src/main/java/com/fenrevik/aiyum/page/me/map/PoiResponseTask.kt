/*
 * Applies a fetched POI to the personal food map once the activity is available. A missing body
 * only shows a toast. A non-administrative POI with an outline is selected with its polygon.
 * Otherwise the camera moves to the request's coordinates and PinSelectRunnable selects the pin
 * 300 ms later; without usable coordinates the pin is selected at once, with no polygon.
 */
package com.fenrevik.aiyum.page.me.map

import android.app.Activity
import android.widget.Toast
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory
import com.sankuai.meituan.mapsdk.maps.model.LatLng
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.map.MapPinDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.page.map.model.MapPinItemBuilder

internal class PoiResponseTask<T : Activity>(
    private val response: Response<MapPinDTO>,
    activity: PersonalFoodMapActivity,
    private val request: MapPinItemBuilder
) : ThreadUtil.ActivityCallback<T> {

    override fun onActivity(activity: T) {
        activity as PersonalFoodMapActivity
        val dto = response.body()
        if (dto == null) {
            Toast.makeText(activity, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show()
            return
        }

        // detailCategory is preferred, and category is the fallback when detailCategory is empty.
        val categoryRaw = request.detailCategory.ifEmpty { request.category }
        // 行政区划类 POI 不按轮廓展示
        val isAdministrative = categoryRaw.isNotEmpty() && listOf("区县", "省/直辖市", "地级市").contains(categoryRaw)
        val polygon = dto.poi?.location?.outline
        if (!isAdministrative && !polygon.isNullOrEmpty()) {
            PersonalFoodMapActivity.selectPin(activity, dto, showPolygon = true)
        } else {
            val target = when {
                // Both coordinates must be non-zero; a request with either value exactly 0.0 is
                // treated as having no location.
                request.longitude != 0.0 && request.latitude != 0.0 -> {
                    LatLng(request.latitude, request.longitude)
                }
                else -> null
            }

            if (target != null) {
                // The radius becomes null when it is 0 or negative; the also block uses it only
                // for the camera. For example, 500 zooms via zoomForRadius(500, latitude), while
                // null just pans at the current zoom.
                val radius = request.radius
                    .takeIf { it > 0 }
                    .also { value ->
                        val clampedRadius = value ?: 0
                        if (clampedRadius > 0) {
                            val zoom = activity.zoomForRadius(clampedRadius, target.latitude)
                            activity.animateCameraTo(
                                CameraUpdateFactory.newLatLngZoom(target, zoom),
                                null, null
                            )
                        } else {
                            activity.animateCameraTo(
                                CameraUpdateFactory.newLatLng(target),
                                null, null
                            )
                        }
                    }

                // The pin is selected 300 ms after the camera animation is started, and it
                // receives the possibly null radius.
                ThreadUtil.postToMainThread(PinSelectRunnable(activity, radius, dto), 300L)
            } else {
                PersonalFoodMapActivity.selectPin(activity, dto, showPolygon = false)
            }
        }
    }
}
