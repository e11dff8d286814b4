/*
 * A Runnable that does one of two jobs, chosen by kind. Kind 0 treats target as an
 * AlbumListActivity and payload as a keyword, and starts a throttled search. Any other kind treats
 * target as a FoodFilterPopup and payload as the chosen MapPoint. Because target and payload are
 * cast by kind, a mismatched pairing throws ClassCastException.
 */
package com.fenrevik.aiyum.page.albumlist

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.page.me.map.FoodFilterPopup
import com.fenrevik.aiyum.page.me.map.MapPoint
import kotlinx.coroutines.launch

class SearchTask(private val target: Any, private val payload: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // 防抖动任务：延迟后执行实际搜索
                val activity = target as AlbumListActivity
                val keyword = payload as String
                val now = System.currentTimeMillis()
                val interval = now - activity.lastSearchTime
                // If minSearchInterval were 500 and the last search ran 300 ms ago, this run is
                // skipped, and lastSearchTime stays unchanged.
                if (interval < activity.minSearchInterval) {
                    LogHelper.log("AlbumListActivity", "搜索间隔太短，跳过搜索。距离上次搜索: ${interval}ms")
                } else {
                    LogHelper.log("AlbumListActivity", "执行防抖搜索，关键词：'$keyword'，距离上次搜索: ${interval}ms")
                    // The timestamp is recorded before the empty check, so an empty keyword still
                    // restarts the interval.
                    activity.lastSearchTime = now
                    if (keyword.isEmpty()) {
                        LogHelper.log("AlbumListActivity", "搜索词为空，不搜索: $keyword")
                    } else {
                        LogHelper.log("AlbumListActivity", "开始执行搜索，关键词: $keyword, 当前搜索状态: ${activity.isSearching}")
                        activity.isSearching = true
                        activity.progressBar.visibility = View.VISIBLE
                        activity.emptyResultView.visibility = View.GONE
                        activity.recyclerView.visibility = View.VISIBLE
                        // The search runs in the activity's lifecycleScope, so it is cancelled
                        // when that lifecycle is destroyed.
                        activity.lifecycleScope.launch {
                            searchAlbums(activity, keyword)
                        }
                    }
                }
            }
            else -> {
                // 筛选项点击：回调并关闭弹窗
                val popup = target as FoodFilterPopup
                val option = payload as MapPoint
                // The callback is optional, and the popup is hidden whether or not one is set.
                popup.onOptionSelected?.invoke(option)
                popup.hide()
            }
        }
    }
}
