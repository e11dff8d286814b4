/*
 * Holds the personal ranking data and the current sort option, and fetches the ranking through a
 * Retrofit service. fetchRanking sends the city and the sort key as query parameters and stores
 * the response in rankingData.
 */
package com.fenrevik.aiyum.page.personalranking

import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.http.GET
import com.sankuai.meituan.retrofit2.http.QueryMap
import com.fenrevik.aiyum.data.PersonalRankingDTO
import com.fenrevik.aiyum.extension.awaitCallSafely
import com.fenrevik.aiyum.foundation.network.YumNetworkService

class PersonalRankingModel(var rankingData: PersonalRankingDTO? = null) {
    /**
     * When this is set, its key goes out as the "sort" query parameter on the next fetch.
     */
    var sortOption: PersonalRankingDTO.SortOption? = null

    var pendingRefresh: Boolean? = null

    // 排序选项变化时的回调
    var onSortChanged: ((sortOption: PersonalRankingDTO.SortOption?) -> Unit)? = null

    interface Service {
        @GET("/api/persrank/getPersonalRanking")
        fun getInfo(
            @QueryMap params: Map<String, String>
        ): Call<PersonalRankingDTO>
    }

    /**
     * The call is awaited with awaitCallSafely, and whatever it returns replaces rankingData.
     */
    suspend fun fetchRanking(city: String?) {

        val service = YumNetworkService.createWithLocation(Service::class.java)

        val params = mutableMapOf<String, String>()
        // cityId is sent only when a city is given. With no city and no sort option, the request
        // has no query parameters.
        city?.let { params.put("cityId", it) }
        sortOption?.let { params.put("sort", it.key) }
        val statusCall = service.getInfo(params)
        rankingData = statusCall.awaitCallSafely()

    }
}
