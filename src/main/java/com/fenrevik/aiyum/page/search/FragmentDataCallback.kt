/*
 * Applies a page of restaurant results to a live SearchResultPoiFragment: a reset replaces the
 * list and picks the empty or content state, otherwise rows are appended; progress is hidden
 * either way.
 */
package com.fenrevik.aiyum.page.search

import androidx.fragment.app.Fragment
import com.fenrevik.aiyum.data.search.SearchRelatedPoiDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil

// 回调类
class FragmentDataCallback(
    private val reset: Boolean,
    private val list: List<SearchRelatedPoiDTO>
) :
  ThreadUtil.FragmentCallback<Fragment> {
  @Override
  override fun onFragment(fragment: Fragment) {
    (fragment as SearchResultPoiFragment).apply {
      if (reset) {
        adapter.setItems(list)
        if (list.isEmpty()) {
          showEmptyState()
        } else {
          showContent()
          SearchResultPoiFragment.updateFooterState(this)
        }
      } else {
        if (list.isNotEmpty()) {
          // Start is the size before appending, e.g. 20 existing rows plus 20 new ones notifies
          // the range starting at 20 with count 20.
          val start = adapter.items.size
          adapter.items.addAll(list)
          adapter.notifyItemRangeInserted(start, list.size)
        }
        SearchResultPoiFragment.updateFooterState(this)
      }

      hideProgress()
    }
  }
}
