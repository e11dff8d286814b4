/*
 * Applies the map page configuration response to the activity: source key, search hint and default
 * center. Success and failure both end by setting mapReady and calling dispatchState, so the page
 * moves on even when the request fails or the body is null.
 */
package com.fenrevik.aiyum.page.locationselection

import com.sankuai.meituan.mapsdk.maps.model.LatLng
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.map.v3.MapV3DTOs
import com.fenrevik.aiyum.foundation.log.LogHelper

/**
 * 地图页配置请求回调
 */
class FrameCallback(
    private val activity: LocationSelectionActivity
) : com.sankuai.meituan.retrofit2.h<MapV3DTOs.FrameDTO> {

    override fun onFailure(call: Call<MapV3DTOs.FrameDTO>, t: Throwable) {
        activity.mapReady = true
        LogHelper.log("LocationSelect", "frame fail: $t")
        activity.dispatchState()
    }

    override fun onResponse(
        call: Call<MapV3DTOs.FrameDTO>,
        response: Response<MapV3DTOs.FrameDTO>
    ) {
        val frame = response.body()
        if (frame != null) {
            activity.keyword = frame.sourceKey ?: activity.keyword
            activity.searchComponent?.sourceKey = activity.keyword
            // A null or blank placeholder falls back to the built-in hint.
            activity.searchModel.searchHint.value = frame.searchPlaceholder?.takeIf { it.isNotBlank() } ?: "搜索周边"
            activity.searchComponent?.bindModel(activity.searchModel)

            val zoom = frame.defaultZoom
            if (zoom != null) {
                val lat = zoom.centerLat?.toDouble()
                val lng = zoom.centerLng?.toDouble()
                // The default location changes only when both coordinates are present.
                if (lat != null && lng != null) {
                    activity.defaultLocation = LatLng(lat, lng)
                }
            }
        }
        activity.mapReady = true
        activity.dispatchState()
    }
}
