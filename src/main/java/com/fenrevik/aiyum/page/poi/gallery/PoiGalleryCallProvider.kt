/*
 * Supplies PagedRequestManager with the Call for each page of the POI album request. It does this
 * by passing the query parameters straight to the service's getPoiAlbumDetail.
 */
package com.fenrevik.aiyum.page.poi.gallery

import com.sankuai.meituan.retrofit2.Call
import com.fenrevik.aiyum.data.MediaDTO
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.foundation.network.PagedResponseX

/**
 * POI图集列表的分页请求Call提供器[PoiGalleryCallProvider]:
 * 实现PagedRequestManager.CallProvider接口；
 */
class PoiGalleryCallProvider(
    private val service: PoiGalleryModel.PoiGalleryService
) : PagedRequestManager.CallProvider<PagedResponseX<MediaDTO, PoiGalleryExtraDTO>> {
    /**
     * 创建API交互的Call实例；
     */
    override fun createCall(params: Map<String, String>?): Call<PagedResponseX<MediaDTO, PoiGalleryExtraDTO>> {
        // A null params map throws NullPointerException here, so callers must always pass a map.
        return service.getPoiAlbumDetail(params!!)
    }

}
