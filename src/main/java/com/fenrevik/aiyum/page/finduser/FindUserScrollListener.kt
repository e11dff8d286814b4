/*
 * Drives endless scrolling for one category tab. It passes each vertical scroll delta to the
 * header, then asks for the next page once the list nears its end.
 */
package com.fenrevik.aiyum.page.finduser

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class FindUserScrollListener(
    private val tabIndex: Int,
    private val viewModel: FindUserFragment,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(
        rv: RecyclerView,
        dx: Int,
        dy: Int,
    ) {
        // Lists in other tabs, and scrolls made while ignoreScrollEvents is set, do nothing.
        if (tabIndex != viewModel.getCurrentCategoryId() || viewModel.ignoreScrollEvents) return

        viewModel.updateHeaderScroll(dy)

        // The header sees upward deltas too, but only a downward scroll can trigger loading.
        if (dy <= 0) return
        val categoryState =
            viewModel
                .viewModel
                .state.value.page
                .getCategoryState(tabIndex)
        // 没有更多数据时不再加载
        if (categoryState.listState != LoadState.Normal ||
            !categoryState.hasMore ||
            categoryState.loadMoreFailed ||
            categoryState.isLoadingMore
        ) {
            return
        }
        // 接近列表底部时加载更多
        (rv.layoutManager as? LinearLayoutManager)?.let { lm ->
            val childCount = lm.getChildCount()
            val totalItemCount = lm.getItemCount()
            val visiblePosition = lm.findFirstVisibleItemPosition()
            // Example: 8 children shown, first visible item 11 and 20 items in total gives 19 >=
            // 19, so it loads. The visiblePosition check skips the -1 reported when nothing is
            // laid out.
            if (childCount + visiblePosition >= totalItemCount - 1 && visiblePosition >= 0) {
                viewModel.viewModel.loadMore(tabIndex)
            }
        }
    }
}
