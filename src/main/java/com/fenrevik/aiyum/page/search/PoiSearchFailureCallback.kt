/*
 * Applies a failed intent-search page to SearchResultRecommendFragment once ThreadUtil hands over
 * the fragment. A failed extra page only marks the footer LOAD_FAILED, while a failed first page
 * shows the empty state and a toast.
 */
package com.fenrevik.aiyum.page.search

import android.widget.Toast
import androidx.fragment.app.Fragment
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.page.album.AlbumLambda

internal class PoiSearchFailureCallback(
    val clearExisting: Boolean,
    val fragment: SearchResultRecommendFragment
) : ThreadUtil.FragmentCallback<Fragment> {
    override fun onFragment(fragment: Fragment) {
        // The cast throws for any other fragment type, and this local shadows the constructor's
        // fragment, which this.fragment still names.
        val fragment = fragment as SearchResultRecommendFragment
        if (!clearExisting) {
            fragment.setLoadState(
                BaseSearchFragment.LoadState.LOAD_FAILED,
                AlbumLambda(this.fragment, 2)
            )
        } else {
            fragment.showEmptyState()
            // context is null once the fragment is detached, so the toast is then skipped.
            fragment.context?.let {
                Toast.makeText(it, "搜索失败，请稍后重试", Toast.LENGTH_LONG).show()
            }
        }
        fragment.hideProgress()
    }
}
