/*
 * Sends a like or unlike for one dish at one POI as a POST body and reduces the reply to a
 * Boolean.
 */
package com.fenrevik.aiyum.operation

import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.http.Body
import com.sankuai.meituan.retrofit2.http.POST
import com.fenrevik.aiyum.data.CommonResultDTO
import com.fenrevik.aiyum.extension.awaitCallSafely
import com.fenrevik.aiyum.foundation.network.YumNetworkService

class DishLikeOperation {

    companion object {

        suspend fun sendLike(poiId: String, dishId: String, like: Boolean): Boolean {
            val service = YumNetworkService.create(Service::class.java)
            val request = mapOf(
                "poiId" to poiId,
                "dishId" to dishId,
                "opType" to if (like) "1" else "2"
            )
            val response = service.like(request).awaitCallSafely()
            // A null response, or a response whose success is null or false, returns false, so
            // callers cannot tell a network failure from a rejection.
            return response?.success == true
        }
    }

    interface Service {
        @POST("/api/poi/oprecommenddish")
        fun like(@Body request: Map<String, String>): Call<CommonResultDTO>
    }
}
