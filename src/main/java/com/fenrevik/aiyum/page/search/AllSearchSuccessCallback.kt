/*
 * Applies a successful all-results page to SearchResultAllFragment. It first stores a non-empty
 * searchId from the extra. On refresh it rebuilds the adapter from the extra and the restaurant
 * list and picks the empty or content state; a later page is appended to pois instead. The footer
 * state is then recomputed via updateLoadState and progress is hidden.
 */
package com.fenrevik.aiyum.page.search

import androidx.fragment.app.Fragment
import com.fenrevik.aiyum.data.search.SearchExtraInfoDTO
import com.fenrevik.aiyum.data.search.SearchRelatedPoiDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.network.PagedResponseX
import com.fenrevik.aiyum.page.search.adapter.SearchAdapterConstants

class AllSearchSuccessCallback(
    private val result: PagedResponseX<SearchRelatedPoiDTO, SearchExtraInfoDTO>?,
    private val refresh: Boolean,
    private val results: List<SearchRelatedPoiDTO>
) : ThreadUtil.FragmentCallback<Fragment> {
    override fun onFragment(fragment: Fragment) {
        val resultAllFragment = fragment as SearchResultAllFragment
        result?.extra?.searchId?.takeIf { it.isNotEmpty() }?.let {
            resultAllFragment.searchId = (it)
        }
        if (refresh) {
            resultAllFragment.adapter.update(result?.extra, results)
            // There is content if restaurants came back or the extra has an area, a user or at
            // least one album, so a lone related user still shows content.
            val hasContent = results.isNotEmpty() ||
                    result?.extra?.let { extra ->
                        extra.searchRelatedArea != null ||
                                extra.searchRelatedUser != null ||
                                (extra.searchRelatedAlbums?.isNotEmpty() == true)
                    } == true
            if (!hasContent) { // 完全空
                resultAllFragment.showEmptyState()
            } else {
                resultAllFragment.showContent()
                SearchResultAllFragment.updateLoadState(resultAllFragment)
            }
        } else {
            val restaurantVisibleBefore = resultAllFragment.adapter.kinds.contains(
                SearchAdapterConstants.SearchModule.RESTAURANT)
            // The insert position excludes the footer: 12 items with a footer gives 11.
            val startPos = resultAllFragment.adapter.itemCount - (resultAllFragment.adapter.footerView?.let { 1 } ?: 0)
            resultAllFragment.adapter.pois.addAll(results)
            // If the restaurant module was absent and now has rows, the module list is rebuilt and
            // fully refreshed instead of range-inserted.
            if (!restaurantVisibleBefore && resultAllFragment.adapter.pois.isNotEmpty()) {
                resultAllFragment.adapter.rebuild()
                resultAllFragment.adapter.notifyDataSetChanged()
            } else {
                resultAllFragment.adapter.notifyItemRangeInserted(startPos, results.size)
            }
            SearchResultAllFragment.updateLoadState(resultAllFragment)
        }
        resultAllFragment.hideProgress()
    }

}
