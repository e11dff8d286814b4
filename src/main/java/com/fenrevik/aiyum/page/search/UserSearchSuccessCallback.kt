/*
 * Applies a page of user results to SearchResultUserFragment. A first page replaces the list
 * through updateItems and shows either the empty state or the content, while a later page is
 * appended.
 */
package com.fenrevik.aiyum.page.search

import androidx.fragment.app.Fragment
import com.fenrevik.aiyum.data.UserSearchDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil

internal class UserSearchSuccessCallback(
    val clearExisting: Boolean,
    val items: List<UserSearchDTO>
) : ThreadUtil.FragmentCallback<Fragment> {
    override fun onFragment(fragment: Fragment) {
        val fragment = fragment as SearchResultUserFragment
        if (clearExisting) {
            val adapter = fragment.adapter
            adapter.updateItems(items)
            if (items.isEmpty()) {
                fragment.showEmptyState()
            } else {
                fragment.showContent()
                SearchResultUserFragment.updateFooterState(fragment)
            }
        } else {
            val adapter = fragment.adapter
            if (items.isNotEmpty()) {
                // Taken before addAll: with 20 rows plus 20 new ones, positions 20 through 39 are
                // inserted.
                val startPosition = adapter.items.size
                adapter.items.addAll(items)
                adapter.notifyItemRangeInserted(startPosition, items.size)
            }
            // Runs even for an empty extra page, letting the footer move to NO_MORE_DATA.
            SearchResultUserFragment.updateFooterState(fragment)
        }
        // Always reached, hiding whichever progress loadPage showed.
        fragment.hideProgress()
    }
}
