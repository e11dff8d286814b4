/*
 * Receives the result of the filter request and hands it to ThreadUtil.runWhenActivityAlive, along
 * with a weak reference to the controller and an action object. A response gets FilterLoadAction
 * and a failure gets FilterErrorAction. Both actions end in loadRankData, so either outcome goes
 * on to the rank request.
 */
package com.fenrevik.aiyum.page.category.map

import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Callback
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.RankFilterDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import java.lang.ref.WeakReference

/**
 * 榜单筛选接口回调
 */
class RankFilterCallback(
    controller: CategoryMapController,
) : Callback<RankFilterDTO> {
    private val controller: CategoryMapController = controller

    override fun onResponse(call: Call<RankFilterDTO>, response: Response<RankFilterDTO>) {
        ThreadUtil.runWhenActivityAlive(WeakReference(controller), FilterLoadAction(response))
    }

    override fun onFailure(call: Call<RankFilterDTO>, t: Throwable) {
        ThreadUtil.runWhenActivityAlive(WeakReference(controller), FilterErrorAction(t))
    }
}
