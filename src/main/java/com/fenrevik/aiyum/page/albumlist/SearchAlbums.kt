/*
 * Runs one album search for the keyword and shows the outcome in the search adapter and views. It
 * checks the search box before the request and again after it, so a box cleared in the meantime
 * discards the result. Every path clears isSearching and hides the progress bar. A null result is
 * a failure that also shows a toast, an empty result shows the empty view, and any hits are stored
 * on the activity and shown under the result title.
 */
package com.fenrevik.aiyum.page.albumlist

import android.view.View
import com.fenrevik.aiyum.extension.awaitCallSafely
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.ui.ToastHelper
import com.fenrevik.aiyum.foundation.ui.ToastHelper.ToastPosition
import com.fenrevik.aiyum.operation.AlbumClient

// 静态方法：执行搜索网络请求
suspend fun searchAlbums(activity: AlbumListActivity, keyword: String) {
        // This checks the box's current text, not the keyword argument, and treats whitespace-only
        // text as empty.
        if (activity.searchEditText.text.toString().trim().isEmpty()) {
            LogHelper.log("AlbumListActivity", "输入框内容为空，忽略搜索结果")
            activity.isSearching = false
            activity.progressBar.visibility = View.GONE
            return
        }

        // The request is sent with the keyword argument, even though the emptiness check above
        // reads the box.
        val searchResults = AlbumClient.service.search(keyword).awaitCallSafely()

        LogHelper.log("AlbumListActivity", "搜索完成，返回结果数量: ${searchResults?.size ?: 0}")

        // 重新检查输入框状态，防止快速清空搜索框后仍然显示搜索结果
        val currentKeyword = activity.searchEditText.text.toString().trim()
        if (currentKeyword.isEmpty()) {
            LogHelper.log("AlbumListActivity", "输入框内容为空，忽略搜索结果")
            activity.isSearching = false
            activity.progressBar.visibility = View.GONE
            return
        }

        // Loading state is cleared before branching so that all three outcomes below hide the
        // spinner.
        activity.isSearching = false
        activity.progressBar.visibility = View.GONE

        if (searchResults == null) {
            // 搜索失败
            LogHelper.log("AlbumListActivity", "搜索失败，关键词: $keyword")
            activity.searchAdapter.updateAlbums(emptyList())
            activity.emptyResultView.visibility = View.VISIBLE
            activity.recyclerView.visibility = View.GONE
            activity.searchResultTitleLabel.visibility = View.GONE
            ToastHelper.show(activity, "搜索失败，请稍后重试", 2000, ToastPosition.CENTER)
        } else if (searchResults.isNotEmpty()) {
            // 搜索结果不为空
            activity.searchResults = searchResults
            activity.searchAdapter.updateAlbums(searchResults)
            activity.searchAdapter.keyword = keyword
            activity.searchAdapter.notifyDataSetChanged()
            activity.emptyResultView.visibility = View.GONE
            activity.recyclerView.visibility = View.VISIBLE
            activity.searchResultTitleLabel.visibility = View.VISIBLE
        } else {
            // 搜索结果为空
            LogHelper.log("AlbumListActivity", "搜索结果为空，显示空状态")
            activity.searchAdapter.updateAlbums(emptyList())
            activity.emptyResultView.visibility = View.VISIBLE
            activity.recyclerView.visibility = View.GONE
            activity.searchResultTitleLabel.visibility = View.GONE
        }
}
