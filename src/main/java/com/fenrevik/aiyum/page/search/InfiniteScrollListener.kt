/*
 * Triggers paging in a BaseSearchFragment while scrolling down, once the layout manager's child
 * count plus first visible position comes within five of the item count.
 */
package com.fenrevik.aiyum.page.search

import androidx.recyclerview.widget.RecyclerView

class InfiniteScrollListener(private val fragment: BaseSearchFragment) :
        RecyclerView.OnScrollListener() {
    public override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0 && fragment.layoutManager != null) {
            val firstVisiblePosition: Int = fragment.requireLayoutManager().getChildCount()
            val visibleItemCount = fragment.requireLayoutManager().getItemCount()
            val lastVisibleItemPosition = fragment.requireLayoutManager().findFirstVisibleItemPosition()

            // Example: 8 children, first visible position 10 and 22 items give 18 >= 17, so
            // loadMore runs; a first visible position of -1 blocks it.
            if (firstVisiblePosition + lastVisibleItemPosition >= visibleItemCount - 5 && lastVisibleItemPosition >= 0) {
                fragment.loadMore()
            }
        }
    }
}
