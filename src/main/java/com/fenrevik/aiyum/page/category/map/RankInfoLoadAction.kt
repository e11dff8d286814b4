/*
 * Applies a rank refresh response on the controller activity, replacing its pin list.
 */
package com.fenrevik.aiyum.page.category.map

import android.app.Activity
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.RankInfoDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil

class RankInfoLoadAction(response: Response<RankInfoDTO>) : ThreadUtil.ActivityCallback<Activity> {
    private val response: Response<RankInfoDTO> = response

    override fun onActivity(activity: Activity) {
        val controller = activity as CategoryMapController
        val body = response.body()
        // A null body changes nothing. Otherwise poiCurrentNo is emptied first, so
        // convertRankData, which receives the controller, sees it empty. pinList is then replaced,
        // and adaptPinData is called with that new list and true.
        if (body != null) {
            controller.poiCurrentNo.clear()
            controller.pinList = CategoryMapController.convertRankData(controller, body)
            controller.adaptPinData(controller.pinList, true)
        }
    }
}
