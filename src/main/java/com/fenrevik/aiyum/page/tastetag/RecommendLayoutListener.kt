/*
 * Global-layout listener that calls the host's postLayout on the recommend RecyclerView once that
 * list has a nonzero width, and stops when the shared counter passes 2.
 */
package com.fenrevik.aiyum.page.tastetag

import android.view.ViewTreeObserver

import kotlin.jvm.internal.Ref

/**
 * 推荐列表布局完成后触发 postLayout，最多两次
 */
class RecommendLayoutListener(
    private val host: TasteTagFragment,
    private val attempts: Ref.IntRef
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // 用 view.width 判断是否已布局完成
        if (host.recommendRecyclerView.width > 0) {
            // The counter is shared through an IntRef, so every holder of the same Ref counts
            // toward the limit; the listener stays registered after it stops.
            if (++attempts.element > 2) return
            // 布局管理器须已初始化
            host.recommendLayoutManager
            host.postLayout(host.recommendRecyclerView)
            return
        }
    }
}
