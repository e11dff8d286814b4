/*
 * Handles a map frame response. In both outcomes it clears the pending call and the loading flag
 * before checking cancellation. A body is then handed to applyFrame with false; on failure it
 * shows the load error and resets the list sheet.
 */
package com.fenrevik.aiyum.page.mapv3

import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Callback
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.map.v3.MapV3DTOs

/**
 * 帧回调 - 处理一次地图帧请求的响应数据
 *
 * 设计要点：
 * - 被取消时跳过后续处理
 * - 成功后调用 MapV3Activity.applyFrame() 填充数据，失败后显示加载错误并重置列表面板
 */
class FrameCallback(
    private val activity: MapV3Activity
) : Callback<MapV3DTOs.FrameDTO> {
    override fun onResponse(call: Call<MapV3DTOs.FrameDTO>, response: Response<MapV3DTOs.FrameDTO>) {
        activity.pendingFrameCall = null
        activity.frameLoading = false
        if (call.isCanceled) return
        // A null body ends silently, with no error shown and the sheet left as is.
        val frame = response.body() ?: return
        activity.applyFrame(frame, false)
    }

    override fun onFailure(call: Call<MapV3DTOs.FrameDTO>, t: Throwable) {
        activity.pendingFrameCall = null
        activity.frameLoading = false
        if (call.isCanceled) return
        activity.showLoadError()
        activity.poiListSheet?.resetState()
    }
}
