/*
 * Holds the paged gallery state for one place and fetches the next page on demand. It appends the
 * images and takes the category list from the first response that has one. loadNext turns
 * selectedType into a request code through typeCodeMap, so a change applies only to pages fetched
 * afterward.
 */
package com.fenrevik.aiyum.page.poi.gallery

import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.http.GET
import com.sankuai.meituan.retrofit2.http.QueryMap
import com.fenrevik.aiyum.data.MediaDTO
import com.fenrevik.aiyum.extension.awaitNextPageSafely
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.foundation.network.PagedResponseX
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import java.util.UUID

class PoiGalleryModel(poiId: String) {

    interface PoiGalleryService {
        @GET("/api/poi/gallerylist")
        fun getPoiAlbumDetail(@QueryMap params: Map<String, String>): Call<PagedResponseX<MediaDTO, PoiGalleryExtraDTO>>
    }

    var totalCount = 0
    val requestManager = PagedRequestManager(20, mutableMapOf("poiId" to poiId))
    val logger: LogHelper.TagLogger = LogHelper.TagLogger("PoiGalleryModel")

    var typeCodeMap: Map<String, String> = mapOf("全部" to "all")
    var typeNames: List<String> = listOf("全部")
    var selectedType: String = "全部"
    var loadedImages: ArrayList<PoiGalleryImage> = arrayListOf()

    suspend fun loadNext() {
        // A call made while another is in flight returns at once.
        if (requestManager.isLoading) return

        val queryMap = requestManager.baseParams

        // Writes into the shared base params, so later requests keep this category, and names with
        // no code fall back to "all".
        queryMap["cate"] = typeCodeMap[selectedType] ?: "all"

        val service = YumNetworkService.create(PoiGalleryService::class.java)

        val result = requestManager.awaitNextPageSafely(PoiGalleryCallProvider(service)) ?: return

        val extraDto = result.extra

        // Replaces the categories only while they are still the single default entry, and when two
        // types share a desc, the later cate wins.
        if (extraDto?.poiGalleryTypes?.isNotEmpty() == true && typeNames.size == 1 && typeNames.first() == "全部") {
            val types = extraDto.poiGalleryTypes!!
            typeNames = types.map { it.desc }
            val typeDictionary = mutableMapOf<String, String>()
            for (type in types) {
                typeDictionary[type.desc] = type.cate
            }
            typeCodeMap = typeDictionary
        }
        val data = result.data
        data?.forEach {
            loadedImages.add(PoiGalleryImage(UUID.randomUUID(), it.safeMediaURLString() ?: "", it.safePreviewPicURLString(), it.title ?: ""))
        }
        // The first response sets the server total, and after that it only grows: 0 then 57 gives
        // 57, and 60 loaded later gives 60.
        totalCount = if (totalCount > 0) maxOf(totalCount, loadedImages.size) else result.totalCount
        
        logger.log("loadNext Done: ${loadedImages.size} / $totalCount")
    }
}
