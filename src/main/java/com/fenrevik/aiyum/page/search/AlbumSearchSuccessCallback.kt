/*
 * Applies a successful album search page to SearchResultAlbumFragment's adapter. A refresh
 * replaces the whole list. A later page is appended with a range insert, so existing rows are not
 * rebound. Afterwards the footer state is recomputed through updateLoadState, except when a
 * refresh came back empty, and progress is hidden.
 */
package com.fenrevik.aiyum.page.search

import androidx.fragment.app.Fragment
import com.fenrevik.aiyum.data.AlbumCardDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil

/**
 * SearchResultAlbumFragment load内部success处理函数
 * @param refresh 是否刷新
 * @param results 搜索结果
 */
class AlbumSearchSuccessCallback(
    private val refresh: Boolean,
    private val results: List<AlbumCardDTO>
) : ThreadUtil.FragmentCallback<Fragment> {
    override fun onFragment(fragment: Fragment) {
        val resultAlbumFragment = fragment as SearchResultAlbumFragment
        if (refresh) {
            resultAlbumFragment.adapter.albums.run {
                clear()
                addAll(results)
            }
            resultAlbumFragment.adapter.notifyDataSetChanged()
            if (results.isEmpty()) {
                // 空结果
                resultAlbumFragment.showEmptyState()
            } else {
                resultAlbumFragment.showContent()
                SearchResultAlbumFragment.updateLoadState(resultAlbumFragment)
            }
        } else {
            if (results.isNotEmpty()) {
                // The position is read before appending: with 20 albums and 20 new ones, rows 20
                // through 39 are reported inserted.
                val startPos = resultAlbumFragment.adapter.albums.size
                resultAlbumFragment.adapter.albums.addAll(results)
                resultAlbumFragment.adapter.notifyItemRangeInserted(startPos, results.size)
            }
            SearchResultAlbumFragment.updateLoadState(resultAlbumFragment)
        }
        resultAlbumFragment.hideProgress()
    }

}
