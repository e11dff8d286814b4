/*
 * Drives the folded-review list from its scroll events, reading loadMorePending, isLoading,
 * pageManager and layoutManager from the activity. Scrolling down near the end asks the activity
 * for the next page. The first scroll step larger than 5px calls restoreBubbleSize on the attached
 * review cards, and does so once until scrolling comes to rest.
 */
package com.fenrevik.aiyum.page.poi

import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.page.feed.FeedReviewCardView
import kotlin.math.abs

/**
 * 折叠评价页的滚动监听器
 *
 * 1. 加载更多：向下滚动接近列表末尾时，自动加载下一页评价
 * 2. 快速滚动：对所有评价卡片调用 [FeedReviewCardView.restoreBubbleSize]
 *
 * 滚动状态管理：
 * - [pausedOnFling]：标记本次滚动是否已处理过卡片，滚动停止时重置
 */
class PoiFoldedFeedScrollListener(val activity: PoiFoldedFeedActivity) :
    RecyclerView.OnScrollListener() {

    var pausedOnFling = false

    /**
     * 滑动状态变化
     *
     * 当滑动停止（newState == SCROLL_STATE_IDLE）时重置 [pausedOnFling]。
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Re-arms the bubble reset for the next scroll.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) pausedOnFling = false
    }

    /**
     * 滑动回调
     *
     * 1. 加载更多
     *    向下滚动（dy > 0）且未在加载中、pageManager.hasMore() 为 true 时，
     *    若距离列表末尾不足 5 项则加载下一页。
     *
     * 2. 快速滚动
     *    |dy| > 5 时遍历所有 FeedReviewCardView 子视图调用 restoreBubbleSize，
     *    [pausedOnFling] 确保同一次滚动只处理一次。
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // 向下滚动时检查是否需要加载下一页
        if (dy > 0 && !activity.loadMorePending && !activity.isLoading) {
            val mng = activity.pageManager
            if (mng.hasMore()) {
                val lm = activity.layoutManager
                // 计算距离列表末尾还有多少项
                val visibleItemCount = lm.getChildCount()
                val totalItemCount = lm.getItemCount()
                val firstVisibleItem = lm.findFirstVisibleItemPosition()
                // Example: 10 children, first visible 36, total 50 gives 46 >= 45, so a load
                // starts. The check on firstVisibleItem skips NO_POSITION, which is -1.
                if (visibleItemCount + firstVisibleItem >= totalItemCount - 5 && firstVisibleItem >= 0) {
                    activity.loadFeed(false)
                }
            }
        }

        // 快速滚动时处理所有评价卡片
        if (!pausedOnFling && abs(dy) > 5) {
            // The flag is set before the loop, so later steps of the same scroll skip the loop
            // until the list goes idle.
            pausedOnFling = true
            val childCount = recyclerView.childCount
            for (i in 0 until childCount) {
                val child = recyclerView.getChildAt(i)
                if (child is FeedReviewCardView) child.restoreBubbleSize()
            }
        }
    }
}
