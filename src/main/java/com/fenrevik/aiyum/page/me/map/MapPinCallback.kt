/*
 * Handles the pin detail request. A response is passed, with a weak reference to the activity, to
 * ThreadUtil.runWhenActivityAlive with a MapPinApplier. A failure is logged and shown as a short
 * toast, and unlike UserMapPinCallback this happens even when the call was canceled.
 */
package com.fenrevik.aiyum.page.me.map

import android.util.Log
import android.widget.Toast
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.map.MapPinDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import java.lang.ref.WeakReference

/**
 * 获取 POI 详情回调
 */
class MapPinCallback(
    val activity: PersonalFoodMapActivity
) : com.sankuai.meituan.retrofit2.h<MapPinDTO> {

    override fun onResponse(call: Call<MapPinDTO>, response: Response<MapPinDTO>) {
        ThreadUtil.runWhenActivityAlive(
            WeakReference(activity),
            MapPinApplier<PersonalFoodMapActivity>(response)
        )
    }

    override fun onFailure(call: Call<MapPinDTO>, t: Throwable) {
        Log.e(
            "PersonalFoodMapActivity",
            "获取 POI 失败: " + t.message,
            t
        )
        Toast.makeText(activity, "获取餐厅信息失败，请稍后再试", Toast.LENGTH_SHORT).show()
    }
}
