/*
 * Applies a failed user-search page to SearchResultUserFragment. A failed extra page sets the
 * footer to LOAD_FAILED, while a failed first page shows the empty state plus a toast.
 */
package com.fenrevik.aiyum.page.search

import android.widget.Toast
import androidx.fragment.app.Fragment
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.page.me.map.MapDeferredAction

internal class UserSearchFailureCallback(
    val clearExisting: Boolean,
    val fragment: SearchResultUserFragment
) : ThreadUtil.FragmentCallback<Fragment> {
    override fun onFragment(fragment: Fragment) {
        // The cast throws for another fragment type, and this.fragment still names the
        // constructor's fragment.
        val fragment = fragment as SearchResultUserFragment
        if (!clearExisting) {
            fragment.setLoadState(
                BaseSearchFragment.LoadState.LOAD_FAILED,
                MapDeferredAction(this.fragment, 2)
            )
        } else {
            fragment.showEmptyState()
            // Without an attached context, the toast is skipped.
            fragment.context?.let {
                Toast.makeText(it, "搜索失败，请稍后重试", Toast.LENGTH_LONG).show()
            }
        }
        fragment.hideProgress()
    }
}
