/*
 * Receives the result of the rank list request started in CategoryMapInvoker case 0 and hands it
 * to ThreadUtil.runWhenActivityAlive with a weak reference to the controller. A response gets
 * RankInfoLoadAction and a failure gets RankInfoErrorAction.
 */
package com.fenrevik.aiyum.page.category.map

import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Callback
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.RankInfoDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import java.lang.ref.WeakReference

/**
 * 榜单刷新接口回调
 */
class RankInfoCallback(
    controller: CategoryMapController,
) : Callback<RankInfoDTO> {
    private val controller: CategoryMapController = controller

    override fun onResponse(call: Call<RankInfoDTO>, response: Response<RankInfoDTO>) {
        ThreadUtil.runWhenActivityAlive(WeakReference(controller), RankInfoLoadAction(response))
    }

    override fun onFailure(call: Call<RankInfoDTO>, t: Throwable) {
        ThreadUtil.runWhenActivityAlive(WeakReference(controller), RankInfoErrorAction(t))
    }
}
