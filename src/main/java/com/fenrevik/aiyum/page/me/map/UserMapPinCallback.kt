/*
 * Handles the user pin request. The response, animate flag and onSuccess are forwarded to a
 * UserMapPinApplier, run via ThreadUtil.runWhenActivityAlive with a weak reference to the
 * activity. On a failure, logging and the toast are skipped for canceled calls, while onFailure is
 * invoked on every failure.
 */
package com.fenrevik.aiyum.page.me.map

import android.util.Log
import android.widget.Toast
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.map.UserMapPinAggregationDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import java.lang.ref.WeakReference

/**
 * 获取用户地图轨迹数据回调
 */
class UserMapPinCallback(
    val activity: PersonalFoodMapActivity,
    val animate: Boolean,
    val onSuccess: (() -> Unit)?,
    val onFailure: (() -> Unit)?
) : com.sankuai.meituan.retrofit2.h<UserMapPinAggregationDTO> {

    override fun onResponse(
        call: Call<UserMapPinAggregationDTO>,
        response: Response<UserMapPinAggregationDTO>
    ) {
        // A response with a null body reaches neither onSuccess nor onFailure, since the applier
        // returns early.
        ThreadUtil.runWhenActivityAlive(
            WeakReference(activity),
            UserMapPinApplier<PersonalFoodMapActivity>(response, animate, onSuccess)
        )
    }

    override fun onFailure(call: Call<UserMapPinAggregationDTO>, t: Throwable) {
        if (!call.isCanceled()) {
            Log.e(
                "PersonalFoodMapActivity",
                "加载数据失败: " + t.message,
                t
            )
            Toast.makeText(activity, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show()
        }
        onFailure?.invoke()
    }
}
