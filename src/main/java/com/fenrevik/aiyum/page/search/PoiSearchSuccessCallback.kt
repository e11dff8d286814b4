/*
 * Applies one page of intent-search results to SearchResultRecommendFragment. A first page
 * (clearExisting) replaces the list and picks the empty state or the content, while a later page
 * is appended.
 */
package com.fenrevik.aiyum.page.search

import androidx.fragment.app.Fragment
import com.fenrevik.aiyum.data.search.QuerySearchDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil

internal class PoiSearchSuccessCallback(
    val clearExisting: Boolean,
    val items: List<QuerySearchDTO>
) : ThreadUtil.FragmentCallback<Fragment> {
    override fun onFragment(fragment: Fragment) {
        val fragment = fragment as SearchResultRecommendFragment
        if (clearExisting) {
            val adapter = fragment.adapter
            adapter.setItems(items)
            if (items.isEmpty()) {
                fragment.showEmptyState()
            } else {
                fragment.showContent()
                SearchResultRecommendFragment.updateFooterState(fragment)
            }
        } else {
            val adapter = fragment.adapter
            if (items.isNotEmpty()) {
                // The size is read before addAll, so the notified range starts at the first new
                // row: with 20 rows and 20 new ones, positions 20 through 39 are inserted.
                val startPosition = adapter.items.size
                adapter.items.addAll(items)
                adapter.notifyItemRangeInserted(startPosition, items.size)
            }
            // This also runs for an empty extra page, so the footer can switch to NO_MORE_DATA.
            SearchResultRecommendFragment.updateFooterState(fragment)
        }
        // Runs on every path, whichever indicator loadPage showed.
        fragment.hideProgress()
    }
}
