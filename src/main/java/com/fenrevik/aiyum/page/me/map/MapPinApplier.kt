/*
 * Turns a pin detail response into map changes on the activity. The body is converted once into a
 * MapPinState, which then drives exposure reporting, a new marker, the pin detail display, a
 * delayed refresh, a marker sync to the view model and, for POI pins, a polygon. A null body
 * returns before any of these steps.
 */
package com.fenrevik.aiyum.page.me.map

import android.app.Activity
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.map.MapPinDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.page.map.model.MapPinState
import com.fenrevik.aiyum.page.map.model.isPoi

/**
 * Applies map pin response onto the activity and syncs ViewModel.
 */
class MapPinApplier<T : Activity>(
    val response: Response<MapPinDTO>
) : ThreadUtil.ActivityCallback<Activity> {

    override fun onActivity(activity: Activity) {
        (activity as PersonalFoodMapActivity).let {
            response.let {
                val dto = it.body()
                    ?: return
                val pinState = MapPinState.fromPin(dto)
                // Report shop exposure
                activity.reportShopExposure(pinState)

                // 添加 marker
                activity.addMarker(pinState, 600f)

                // 显示 callout
                activity.showPinDetail(pinState, false)

                activity.postDelayedRefresh()

                activity.syncMarkersToViewModel()

                // POI 类型：绘制 polygon
                if (pinState.poiType.isPoi()) {
                    activity.drawPolygon(pinState.poi.polygon)
                }
                activity.showPinDetail(pinState, true)
            }
        }
    }
}
