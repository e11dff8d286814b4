/*
 * Receives the map frame request's outcome. A response goes, with a weak reference to the
 * activity, to ThreadUtil.runWhenActivityAlive together with a MapFrameApplier. A failure is
 * logged with its throwable and reported to the user in a short toast.
 */
package com.fenrevik.aiyum.page.me.map

import android.util.Log
import android.widget.Toast
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.map.MapFrameDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import java.lang.ref.WeakReference

/**
 * 获取地图基本信息回调
 */
class MapFrameCallback(
    val activity: PersonalFoodMapActivity
) : com.sankuai.meituan.retrofit2.h<MapFrameDTO> {

    override fun onResponse(call: Call<MapFrameDTO>, response: Response<MapFrameDTO>) {
        ThreadUtil.runWhenActivityAlive(
            WeakReference(activity),
            MapFrameApplier<PersonalFoodMapActivity>(response)
        )
    }

    override fun onFailure(call: Call<MapFrameDTO>, t: Throwable) {
        Log.e(
            "PersonalFoodMapActivity",
            "获取地图信息失败: " + t.message,
            t
        )
        Toast.makeText(activity, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show()
    }
}
