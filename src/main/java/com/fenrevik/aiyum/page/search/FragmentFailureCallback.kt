/*
 * Handles a failed restaurant search on a live fragment: a paging failure sets the footer to the
 * failed state with a click action built from the given fragment, while a failed new search shows
 * the empty state and a long toast when the fragment still has a context.
 */
package com.fenrevik.aiyum.page.search

import androidx.fragment.app.Fragment
import android.widget.Toast
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.page.map.component.ClickAction

// 回调类
class FragmentFailureCallback(
    private val reset: Boolean,
    private val searchResultPoiFragment: SearchResultPoiFragment
) :
  ThreadUtil.FragmentCallback<Fragment> {
  @Override
  override fun onFragment(fragment: Fragment) {
    (fragment as SearchResultPoiFragment).apply {
      if (!reset) {
        setLoadState(BaseSearchFragment.LoadState.LOAD_FAILED, ClickAction(searchResultPoiFragment, 3))
      } else {
        showEmptyState()
        val context = context
        if (context != null) {
          Toast.makeText(context, "搜索失败，请稍后重试", Toast.LENGTH_LONG).show()
        }
      }
      hideProgress()
    }
  }
}
