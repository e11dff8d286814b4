/*
 * Calls the activity's onScrollIdle on every scroll-state change of the list it is attached to,
 * whatever the new state.
 */
package com.fenrevik.aiyum.page.albumlist

import androidx.recyclerview.widget.RecyclerView

class ScrollStateListener(private val activity: AlbumListActivity) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // 滚动状态改变时调用 onScrollIdle()
        activity.onScrollIdle()
    }
}
