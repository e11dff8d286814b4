/*
 * Passes the category of the first visible row to onPageChanged as the list scrolls, using the
 * adapter's findCategoryIndex. lastPosition keeps the last first-visible position, so the callback
 * fires only when that position changes, and a position that maps to no category (-1) is dropped.
 */
package com.fenrevik.aiyum.page.albumlist

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AlbumScrollListener(
    val adapter: AlbumListAdapter,
    val onPageChanged: (Int) -> Unit
) : RecyclerView.OnScrollListener() {

    var lastPosition = -1

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Scrolling under any other layout manager is ignored.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        if (firstVisible != lastPosition) {
            lastPosition = firstVisible
            val catIndex = adapter.findCategoryIndex(firstVisible)
            if (catIndex >= 0) {
                onPageChanged(catIndex)
            }
        }
    }
}
