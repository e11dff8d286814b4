/*
 * Handles the POI detail request for the personal food map. A failure logs the error and shows a
 * short toast on the activity. A response is passed, together with the originating
 * MapPinItemBuilder, to PoiResponseTask through ThreadUtil.runWhenActivityAlive, with the activity
 * held only by a WeakReference.
 */
package com.fenrevik.aiyum.page.me.map

import android.util.Log
import android.widget.Toast
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Callback
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.map.MapPinDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.page.map.model.MapPinItemBuilder
import java.lang.ref.WeakReference

internal class PoiFetchCallback(
    private val activity: PersonalFoodMapActivity,
    private val request: MapPinItemBuilder
) : Callback<MapPinDTO> {
    override fun onFailure(call: Call<MapPinDTO>, t: Throwable) {
        Log.e("PersonalFoodMapActivity", "获取 POI 失败: $t")
        Toast.makeText(activity, "获取餐厅信息失败，请稍后再试", Toast.LENGTH_SHORT).show()
    }

    override fun onResponse(call: Call<MapPinDTO>, response: Response<MapPinDTO>) {
        ThreadUtil.runWhenActivityAlive(WeakReference(activity), PoiResponseTask(response, activity, request))
    }
}
