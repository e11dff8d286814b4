/*
 * Keeps the album page's chrome in step with the list's scroll position. Unless the activity has
 * set its one-shot skip flag, each scroll makes the navbar transparent while the list is less than
 * 60dp from the top. It also makes the footer sticky once the first visible row lies beyond
 * position 1.
 */
package com.fenrevik.aiyum.page.album

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.foundation.size.SizeUtils

class AlbumScrollListener(val activity: AlbumActivity) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (activity.ignoreNextScroll) {
            // The flag is cleared as it is read, so exactly one scroll event is skipped for each
            // time the activity sets it.
            activity.ignoreNextScroll = false
            return
        }
        val computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset()
        activity.navbar.setTransparent(computeVerticalScrollOffset < SizeUtils.dp2px(60))
        val layoutManager = activity.recycler.layoutManager as? LinearLayoutManager
        if (layoutManager != null) {
            // With a first visible position of 2 or more the footer is sticky, and at 0 or 1 it is
            // not.
            activity.adapter.footerView?.sticky = layoutManager.findFirstVisibleItemPosition() > 1
        }
    }
}
