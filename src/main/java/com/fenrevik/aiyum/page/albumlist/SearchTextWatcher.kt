/*
 * Switches the album list screen between its category list and search results as the search box
 * text changes. Only onTextChanged acts: an empty query restores the category adapter and hides
 * the search views, while any other text goes to the activity's searchAlbums on every change.
 */
package com.fenrevik.aiyum.page.albumlist

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.fenrevik.aiyum.foundation.log.LogHelper

class SearchTextWatcher(val activity: AlbumListActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val text = s?.toString().orEmpty()
        LogHelper.log("AlbumListActivity", "搜索框输入内容变化：'$text'，长度：${text.length}")
        if (text.isEmpty()) {
            // Empty query: leave search mode and show the category list again
            LogHelper.log("AlbumListActivity", "切换到列表模式")
            // Swaps the adapter back and clears the search adapter's list and keyword, so a later
            // search starts from an empty result set; onSwitchedToListMode runs last, after the
            // views are reset.
            activity.recyclerView.adapter = activity.adapter
            activity.tabContainerWrapper.visibility = View.VISIBLE
            activity.searchResultTitleLabel.visibility = View.GONE
            activity.emptyResultView.visibility = View.GONE
            activity.progressBar.visibility = View.GONE
            activity.searchAdapter.updateAlbums(emptyList())
            val searchAdapter = activity.searchAdapter
            searchAdapter.keyword = null
            searchAdapter.notifyDataSetChanged()
            activity.onSwitchedToListMode()
        } else {
            // Called with the full text on every change, with no delay applied here.
            activity.searchAlbums(text)
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}
