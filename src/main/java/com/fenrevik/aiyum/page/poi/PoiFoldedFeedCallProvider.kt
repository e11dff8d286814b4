package com.fenrevik.aiyum.page.poi

import com.sankuai.meituan.retrofit2.Call
import com.fenrevik.aiyum.data.FeedInfoDTO
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.foundation.network.PagedResponse

/**
 * 折叠评价列表的分页 CallProvider
 *
 * 通过 [PagedRequestManager.CallProvider] 接口，按 PagedRequestManager 传入的参数
 * 调用 [PoiFoldedFeedActivity.PoiFoldedFeedService] 创建请求。
 */
class PoiFoldedFeedCallProvider(
    val service: PoiFoldedFeedActivity.PoiFoldedFeedService
) : PagedRequestManager.CallProvider<PagedResponse<FeedInfoDTO>> {

    /**
     * 创建折叠评价的分页请求
     *
     * @param params 请求参数，由 [PagedRequestManager] 传入
     * @return Retrofit Call 实例
     */
    override fun createCall(params: Map<String, String>): Call<PagedResponse<FeedInfoDTO>> {
        // Params pass through unchanged and paging keys come from PagedRequestManager. This
        // provider holds nothing but the service.
        return service.getFoldFeedList(params)
    }
}
