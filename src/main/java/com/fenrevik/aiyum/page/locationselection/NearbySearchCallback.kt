/*
 * Receives nearby search results for the location selection page and hands them to
 * applySuggestions. Every finished call clears nearbyCall except a cancelled failure.
 */
package com.fenrevik.aiyum.page.locationselection

import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.map.v3.MapV3DTOs
import com.fenrevik.aiyum.foundation.log.LogHelper

/**
 * 搜索回调
 */
class NearbySearchCallback(
    private val activity: LocationSelectionActivity,
    private val isFirstPage: Boolean,
    private val isRefresh: Boolean
) : com.sankuai.meituan.retrofit2.h<MapV3DTOs.NearbySearchResultDTO> {

    override fun onFailure(call: Call<MapV3DTOs.NearbySearchResultDTO>, t: Throwable) {
        // A cancelled call was replaced by a newer search, which owns the reference and the list.
        if (call.isCanceled) return
        activity.nearbyCall = null
        LogHelper.log("LocationSelect", "nearby fail: $t")
        // A failure still pushes an empty list, using isRefresh as the flag.
        activity.applySuggestions(emptyList(), isRefresh)
    }

    override fun onResponse(
        call: Call<MapV3DTOs.NearbySearchResultDTO>,
        response: Response<MapV3DTOs.NearbySearchResultDTO>
    ) {
        activity.nearbyCall = null
        // At most the first 20 suggestions are kept, and a null body or list gives an empty one.
        val list = response.body()?.suggestionList?.take(20).orEmpty()
        activity.applySuggestions(list, isFirstPage)
    }
}
