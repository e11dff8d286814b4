/*
 * Puts a SearchResultAllFragment into its failure state. A failed first load shows LOAD_FAILED
 * with a retry that reloads, while a failed load-more resets the state to NONE and shows a toast;
 * the progress indicator is hidden in both cases.
 */
package com.fenrevik.aiyum.page.search

import android.widget.Toast
import androidx.fragment.app.Fragment
import com.fenrevik.aiyum.foundation.executor.ThreadUtil

/**
 * 搜索结果加载失败时在结果 Fragment 上执行的回调
 */
internal class SearchFragmentCallback(
    private val isLoadMore: Boolean,
    private val fragment: SearchResultAllFragment
) : ThreadUtil.FragmentCallback<Fragment> {
    override fun onFragment(localFragment: Fragment) {
        (localFragment as SearchResultAllFragment).apply {
            if (!isLoadMore) {
                setLoadState(BaseSearchFragment.LoadState.LOAD_FAILED) { fragment.reload() }
            } else {
                setLoadState(BaseSearchFragment.LoadState.NONE)
                context?.let {
                    Toast.makeText(it, "搜索失败，请稍后重试", Toast.LENGTH_LONG).show()
                }
            }
            hideProgress()
        }
    }
}
