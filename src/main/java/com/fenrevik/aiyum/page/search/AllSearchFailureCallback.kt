/*
 * Applies a failed all-results search to the fragment. A failed refresh shows the empty state and
 * a short toast. A failed next-page load sets LOAD_FAILED with a retry that calls loadData again
 * without refresh. Progress is hidden either way.
 */
package com.fenrevik.aiyum.page.search

import android.widget.Toast
import androidx.fragment.app.Fragment
import com.fenrevik.aiyum.foundation.executor.ThreadUtil

class AllSearchFailureCallback(
    private val refresh: Boolean,
    private val page: SearchResultAllFragment
): ThreadUtil.FragmentCallback<Fragment> {
    override fun onFragment(fragment: Fragment) {
        val resultAllFragment = fragment as SearchResultAllFragment
        if (!refresh) {
            resultAllFragment.setLoadState(BaseSearchFragment.LoadState.LOAD_FAILED) {
                page.loadData(refresh = false)
            }
        } else {
            resultAllFragment.showEmptyState()
            resultAllFragment.context?.let {
                Toast.makeText(it, "搜索失败，请稍后重试", Toast.LENGTH_SHORT).show()
            }
        }
        resultAllFragment.hideProgress()
    }

}
