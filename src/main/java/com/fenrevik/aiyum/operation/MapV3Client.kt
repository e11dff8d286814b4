/*
 * Declares the map v3 endpoints as Retrofit-style calls on one shared client. enumerate and
 * recommend POST a MapV3RecommendRequest body, and the rest are GETs built from query parameters.
 * Each method only returns a Call, which the caller must execute or enqueue.
 */
package com.fenrevik.aiyum.operation

import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.http.Body
import com.sankuai.meituan.retrofit2.http.GET
import com.sankuai.meituan.retrofit2.http.POST
import com.sankuai.meituan.retrofit2.http.Query
import com.fenrevik.aiyum.data.map.v3.MapV3DTOs
import com.fenrevik.aiyum.data.map.v3.MapV3RecommendRequest
import com.fenrevik.aiyum.foundation.network.YumNetworkService

interface MapV3Client {

    companion object {

        /**
         * Created once when the companion initializes and shared by every caller; it is built with
         * createWithLocation rather than create.
         */
        @JvmField
        val instance: MapV3Client =
            YumNetworkService.createWithLocation(MapV3Client::class.java)
    }

    @POST("/api/map/v3/enumerate")
    fun enumerate(
        @Body request: MapV3RecommendRequest
    ): Call<MapV3DTOs.EnumerateResultDTO>

    /**
     * Only targetUserId has no default, so Kotlin callers can omit any of the later arguments;
     * Java callers must pass all six.
     */
    @GET("/api/map/v3/frame")
    fun frame(
        @Query("targetUserId") targetUserId: String?,
        @Query("centerLat") centerLat: Double? = null,
        @Query("centerLng") centerLng: Double? = null,
        @Query("sourceKey") sourceKey: String? = null,
        @Query("requireZoom") requireZoom: Boolean? = null,
        @Query("refer") refer: String? = null
    ): Call<MapV3DTOs.FrameDTO>

    /**
     * Unlike frame, coordinates go as String rather than Double, so the caller decides their
     * formatting; every parameter must be passed, though each may be null.
     */
    @GET("/api/map/v3/nearbySearch")
    fun nearbySearch(
        @Query("keyword") keyword: String?,
        @Query("lat") lat: String?,
        @Query("lng") lng: String?,
        @Query("pinId") pinId: String?,
        @Query("targetUserId") targetUserId: String?,
        @Query("sourceKey") sourceKey: String?
    ): Call<MapV3DTOs.NearbySearchResultDTO>

    @GET("/api/map/v3/pin")
    fun pin(
        @Query("pinId") pinId: String?,
        @Query("targetUserId") targetUserId: String?,
        @Query("sourceKey") sourceKey: String?
    ): Call<MapV3DTOs.PinResultDTO>

    @POST("/api/map/v3/recommend")
    fun recommend(
        @Body request: MapV3RecommendRequest
    ): Call<MapV3DTOs.RecommendResultDTO>

    /**
     * Only the two anchor coordinates have defaults; keyword, targetUserId and sourceKey must
     * always be passed, even if null.
     */
    @GET("/api/map/v3/search")
    fun search(
        @Query("keyword") keyword: String?,
        @Query("targetUserId") targetUserId: String?,
        @Query("sourceKey") sourceKey: String?,
        @Query("anchorLat") anchorLat: String? = null,
        @Query("anchorLng") anchorLng: String? = null
    ): Call<MapV3DTOs.SearchResultDTO>
}
