/*
 * Applies a filter response on the controller activity. It builds the fast filter list and clears
 * any selection. It then calls loadRankData whether or not filter data came back, so filters are
 * set before rank data is requested.
 */
package com.fenrevik.aiyum.page.category.map

import android.app.Activity
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.RankFilterDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.page.album.model.FilterItem

class FilterLoadAction(
    response: Response<RankFilterDTO>,
) : ThreadUtil.ActivityCallback<Activity> {
    private val response: Response<RankFilterDTO> = response

    override fun onActivity(activity: Activity) {
        val controller = activity as CategoryMapController
        val body = response.body()
        val fastFilter = body?.fastFilter
        // A null body and a null fastFilter both take the empty branch below.
        if (fastFilter != null) {
            // 取第一个 section 的 items，转换为 List<FilterItem>
            val filters = fastFilter.sections.orEmpty()
                .firstOrNull()
                ?.items
                .orEmpty()
                .mapNotNull { item ->
                    val key = item.filterKey
                    val name = item.filterName
                    if (!key.isNullOrEmpty() && !name.isNullOrEmpty()) {
                        FilterItem(key = key, name = name)
                    } else {
                        null
                    }
                }
            
            controller.viewModel.fastFilters = filters.toMutableList()
            controller.viewModel.selectedFastFilter.value = null // 重置选中状态
            LogHelper.log("CategoryMapController", "加载筛选数据完成，filters数量: ${filters.size}")
        } else {
            controller.viewModel.fastFilters = mutableListOf()
            controller.viewModel.selectedFastFilter.value = null
            LogHelper.log("CategoryMapController", "fastFilter 为空，filters设置为空列表")
        }
        
        // 无论筛选接口成功还是失败，都要加载榜单数据
        controller.loadRankData()
    }
}
