/*
 * Fails the same way as the POI detail callback, with a log line and a toast. A response goes to
 * PoiLocationResponseTask together with the POI name and the optional zoom level, again through
 * ThreadUtil.runWhenActivityAlive with only a WeakReference to the activity.
 */
package com.fenrevik.aiyum.page.me.map

import android.util.Log
import android.widget.Toast
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Callback
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.map.MapPinDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import java.lang.ref.WeakReference

internal class PoiLocationFetchCallback(
    private val activity: PersonalFoodMapActivity,
    private val poiName: String,
    private val zoomLevel: Int?
) : Callback<MapPinDTO> {
    override fun onFailure(call: Call<MapPinDTO>, t: Throwable) {
        Log.e("PersonalFoodMapActivity", "获取 POI 位置失败: $t")
        Toast.makeText(activity, "获取餐厅信息失败，请稍后再试", Toast.LENGTH_SHORT).show()
    }

    override fun onResponse(call: Call<MapPinDTO>, response: Response<MapPinDTO>) {
        ThreadUtil.runWhenActivityAlive(WeakReference(activity), PoiLocationResponseTask(response, poiName, zoomLevel))
    }
}
