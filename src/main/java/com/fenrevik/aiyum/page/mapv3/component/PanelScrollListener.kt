/*
 * Keeps the sheet's list at the top while the sheet is at LOW or MID. At other states it holds the
 * list at the top when scrollLocked is set, and otherwise asks the sheet for the next page once
 * the end of the list is near.
 */
package com.fenrevik.aiyum.page.mapv3.component

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表滚动监听：低、中档位时把列表保持在顶部，其余档位在接近末尾时加载下一页。
 */
internal class PanelScrollListener(
    private val owner: PoiListSheet,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(
        recyclerView: RecyclerView,
        dx: Int,
        dy: Int,
    ) {
        with(owner) {
            val state = sheetState
            if (state != PoiListSheet.SheetState.LOW && state != PoiListSheet.SheetState.MID) {
                if (scrollLocked) {
                    recyclerView.scrollToPosition(0)
                    return
                }
                val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                // 距列表末尾不足 3 项时请求下一页
                if (manager.findLastVisibleItemPosition() >= items.size - 3) {
                    // With 20 items, a last visible position of 17 or higher calls loadMore.
                    loadMore()
                }
                return
            }
            // Rescrolls only when the offset is nonzero, so a list already at the top gets no
            // extra scrollToPosition calls.
            if (recyclerView.computeVerticalScrollOffset() != 0) {
                recyclerView.scrollToPosition(0)
            }
        }
    }
}
