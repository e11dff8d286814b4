package com.fenrevik.aiyum.page.poi.gallery

import com.sankuai.meituan.retrofit2.Call
import com.fenrevik.aiyum.foundation.network.PagedRequestManager

/**
 * POI图集列表的分页请求Call提供器[PoiGalleryCallProvider]:
 * 实现PagedRequestManager.CallProvider接口；
 */
class PoiGalleryCallProvider(
    private val service: PoiGalleryModel.PoiGalleryService
) : PagedRequestManager.CallProvider {
    /**
     * 创建API交互的Call实例；
     */
    override fun createCall(params: Map<String, Any>?): Call<*> {
        // A null params map throws NullPointerException here, so callers must always pass a map.
        return service.getPoiAlbumDetail(params!!)
    }

}
