/*
 * Global-layout listener that calls the host's postLayout on the selected RecyclerView once it has
 * a nonzero width, and stops when the shared counter passes 2.
 */
package com.fenrevik.aiyum.page.tastetag

import android.view.ViewTreeObserver

import kotlin.jvm.internal.Ref

class SelectedLayoutListener(
    private val host: TasteTagFragment,
    private val attempts: Ref.IntRef
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // 用 view.width 判断布局是否完成
        if (host.selectedRecyclerView.width > 0) {
            // The IntRef counter is shared, so increments from any holder count toward this limit.
            if (++attempts.element > 2) return
            // 布局管理器须已初始化
            host.selectedLayoutManager
            host.postLayout(host.selectedRecyclerView)
            return
        }
    }
}
