/*
 * Handles a failed filter request on the controller activity. It logs the error, empties the fast
 * filters and their selection, and then starts the rank load. This matches the end state
 * FilterLoadAction reaches when filter data is missing, so the rank load does not depend on the
 * filter request succeeding.
 */
package com.fenrevik.aiyum.page.category.map

import android.app.Activity
import android.util.Log
import com.fenrevik.aiyum.foundation.executor.ThreadUtil

class FilterErrorAction(
    error: Throwable,
) : ThreadUtil.ActivityCallback<Activity> {
    private val error: Throwable = error

    override fun onActivity(activity: Activity) {
        // The activity is cast to CategoryMapController, so any other activity throws.
        val controller = activity as CategoryMapController
        Log.e("CategoryMapController", "加载筛选数据失败: " + error.message, error)
        // 即使筛选数据加载失败，也要确保筛选列表为空，不影响榜单数据加载
        controller.viewModel.fastFilters = mutableListOf()
        controller.viewModel.selectedFastFilter.value = null
        // 无论筛选接口成功还是失败，都要加载榜单数据
        controller.loadRankData()
    }
}
