/*
 * Applies a failed album search to the fragment. A failed refresh shows the empty state and a long
 * toast. A failed next-page load instead sets the LOAD_FAILED footer state, with an action built
 * from page. Progress is hidden in both cases.
 */
package com.fenrevik.aiyum.page.search

import android.widget.Toast
import androidx.fragment.app.Fragment
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.page.poi.FragmentActionTask

/**
 * SearchResultAlbumFragment load内部failure处理函数
 * @param refresh 是否刷新
 * @param page SearchResultAlbumFragment
 */
class AlbumSearchFailureCallback(
    private val refresh: Boolean,
    private val page: SearchResultAlbumFragment
) : ThreadUtil.FragmentCallback<Fragment> {
    override fun onFragment(fragment: Fragment) {
        val resultAlbumFragment = fragment as SearchResultAlbumFragment
        if (!refresh) {
            resultAlbumFragment.setLoadState(
                BaseSearchFragment.LoadState.LOAD_FAILED,
                FragmentActionTask(page, 2)
            )
        } else {
            resultAlbumFragment.showEmptyState()
            // Context is null once the fragment is detached, and then no toast is shown.
            resultAlbumFragment.context?.let {
                Toast.makeText(it, "搜索失败，请稍后重试", Toast.LENGTH_LONG).show()
            }
        }
        resultAlbumFragment.hideProgress()
    }

}
