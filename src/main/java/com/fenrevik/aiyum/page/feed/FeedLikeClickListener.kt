/*
 * Toggles either a feed card's like or a filter tab's selection, with container and target cast to
 * what the mode needs. For a like, a listener and a feedId enable the feed's local like action,
 * which is reported first when the host has a statistics page. The card's shown state and count
 * are then flipped even when there is no listener.
 */
package com.fenrevik.aiyum.page.feed

import android.view.View
import android.widget.FrameLayout
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.mapv3.component.EatRouteMode
import com.fenrevik.aiyum.page.mapv3.component.FilterTabBar

/**
 * Handles two kinds of click, chosen by mode. Mode 0 is the like button on a FeedReviewCardView. Any
 * other value is a FilterTabBar tab.
 */
class FeedLikeClickListener(
    val container: View,
    val target: Any?,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                val itemView = container as FeedReviewCardView
                val listener = target as FeedReviewCardView.OnItemClickListener?
                val feed = itemView.feedInfo
                val interaction = feed?.interactionInfo
                // Nothing happens if the card has no feed or the feed has no interaction info.
                if (feed != null && interaction != null) {
                    listener?.let {
                        // The listener must be a FeedActionHandler, or the cast throws.
                        val host = (it as FeedActionHandler).host
                        if (feed.feedId != null) {
                            val page = host.statisticsPage
                            if (page != null) {
                                val params = HashMap<String, Any?>()
                                params["content_id"] = feed.feedId
                                // The status names the action being taken, read from the state
                                // before the toggle.
                                params["status"] = if (feed.interactionInfo?.like == true) "取消点赞" else "点赞"
                                StatisticsReporter.reportPageEvent(page, "b_yum_vr2jdapp_mc", params, false)
                            }
                            feed._localLikeState.execute()
                        }
                    }
                    // Re-read the interaction state after the listener has run
                    val currentInteraction = itemView.feedInfo!!.interactionInfo!!
                    // Example: like false with count 5 becomes true with 6; like true with count 0
                    // becomes false and stays at 0 through maxOf.
                    val nextLike = !currentInteraction.like
                    itemView.updateLikeState(
                        nextLike,
                        if (nextLike) currentInteraction.likeCount + 1 else maxOf(0, currentInteraction.likeCount - 1)
                    )
                }
            }
            else -> {
                val tabBar = container as FilterTabBar
                val item = target as FilterTabBar.FilterTabItem
                // Clicking the already selected option clears the selection
                val next = if (item.option == tabBar.selectedOption) EatRouteMode.UnselectedOption else item.option
                // A null onSelect ignores the click.
                tabBar.onSelect?.invoke(next)
            }
        }
    }
}
