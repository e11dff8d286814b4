/*
 * Fetches one tab's ranking list and writes it into the activity's shared maps and header views.
 * run builds the request parameters, awaits the service call and applies the result. Any exception
 * stores an empty list for the tab instead. The finally block always removes the tab from
 * requestedTabKeys. When the first tab finishes, it also ends the initial loading state, even if
 * the request failed.
 */
package com.fenrevik.aiyum.page.category.ranking

import android.view.View
import com.fenrevik.aiyum.data.RankInfoDTO
import com.fenrevik.aiyum.extension.awaitCall
import com.fenrevik.aiyum.foundation.log.LogHelper

class LoadRankingCoroutine(
    private val activity: CategoryRankingActivity,
    private val tab: CategoryRankingActivity.CategoryTab,
    private val tabKey: String
) {
    suspend fun run() {
        try {
            val params = HashMap<String, String>()
            if (activity.rankId.isNotEmpty()) params["rankId"] = activity.rankId
            // The tab key always comes first. A tab key "a" with area key "b" gives "a,b", and
            // with no area key it gives just "a".
            val filterKeys = buildList {
                add(tabKey)
                activity.selectedAreaFilterKey?.takeIf { it.isNotEmpty() }?.let { add(it) }
            }
            val filterKeysStr = filterKeys.joinToString(",")
            if (filterKeysStr.isNotEmpty()) params["filterKeys"] = filterKeysStr
            val call = activity.filterServiceLazy.value.getRecommendPoiList(params)
            val dto: RankInfoDTO = call.awaitCall()
            applyRankInfo(dto)
        } catch (e: Exception) {
            LogHelper.log("CategoryRankingActivity", "加载 Tab ${tab.name} (${tab.key}) 数据失败: ${e.message}")
            activity.rankingsByTab[tabKey] = emptyList()
        } finally {
            activity.requestedTabKeys.remove(tabKey)
            // Only the first tab's completion hides the loading overlay, because that tab also
            // fills the page header.
            if (activity.isLoading && tab == activity.tabs.firstOrNull()) {
                activity.isLoading = false
                activity.loadingOverlay.visibility = View.GONE
            }
        }
    }

    private fun applyRankInfo(dto: RankInfoDTO) {
        // The theme color follows only the tab currently shown, so a background load for another
        // tab does not recolor the header.
        if (tab == activity.tabs.getOrNull(activity.currentTab)) {
            activity.applyHeaderColor(dto.themeColor)
        }
        // The title, date text, authors and description come from the first tab's response. rankId
        // is taken from that response only when none was set, so later requests send it.
        if (tab == activity.tabs.firstOrNull()) {
            activity.titleLabel.text = dto.title ?: "火锅榜"
            activity.locationLabel.text = dto.createTimeStr?.takeIf { it.isNotEmpty() } ?: "2026年1月"
            activity.showAuthorAvatars(dto.epicureList)
            activity.showDescription(dto.description)
            if (activity.rankId.isEmpty()) activity.rankId = dto.rankId ?: ""
        }
        val poiList = dto.poiList ?: emptyList()
        LogHelper.log("CategoryRankingActivity", "Tab ${tab.name} (${tab.key}): 加载到 ${poiList.size} 条数据")
        // 使用 API 返回的 coverImageUrl，回退到第一个推荐的 poiImg
        var bgUrl = dto.coverImageUrl?.takeIf { it.isNotEmpty() }
        if (bgUrl == null && poiList.isNotEmpty()) {
            bgUrl = poiList[0].poiInfo?.poiImg?.takeIf { it.isNotEmpty() }
        }
        if (bgUrl != null) {
            activity.loadHeaderBackground(bgUrl)
        }
        // Stored under the tab key, and completedTabKeys then marks this tab as loaded.
        activity.rankingsByTab[tabKey] = poiList
        activity.pendingTabData[tabKey] = dto
        activity.completedTabKeys.add(tabKey)
        // 数据加载完成后，更新 ViewPager 适配器中对应 Tab 的 RecyclerView
        activity.pagerAdapter.updateTabData(tabKey, poiList)
    }
}
