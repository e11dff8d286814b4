/*
 * Handles a search result. If the first returned POI has an id, the search sheet is marked
 * complete with its name and that POI is selected. An empty result, a missing id or a failed
 * request instead moves the camera to defaultLatLng at defaultZoom, which does nothing when
 * defaultLatLng is null.
 */
package com.fenrevik.aiyum.page.mapv3

import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Response
import com.sankuai.meituan.retrofit2.h
import com.fenrevik.aiyum.data.map.v3.MapV3DTOs

class MapSearchCallback(private val activity: MapV3Activity) :
    h<MapV3DTOs.SearchResultDTO> {

    override fun onFailure(call: Call<MapV3DTOs.SearchResultDTO>, t: Throwable) {
        activity.defaultLatLng?.let {
            activity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(it, activity.defaultZoom))
        }
    }

    override fun onResponse(
        call: Call<MapV3DTOs.SearchResultDTO>,
        response: Response<MapV3DTOs.SearchResultDTO>,
    ) {
        // Only the first POI is used; any later results are ignored.
        val body = response.body()?.toLegacySearchResult()
        val poi = body?.pois?.firstOrNull()
        if (poi?.poiId != null) {
            // 有搜索结果，选中第一个 POI
            activity.searchSheet.setSearchComplete(poi.poiName)
            activity.selectPoi(poi.poiId, false)
        } else {
            activity.defaultLatLng?.let {
                activity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(it, activity.defaultZoom))
            }
        }
    }
}
