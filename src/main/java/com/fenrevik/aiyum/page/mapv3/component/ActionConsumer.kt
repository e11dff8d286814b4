/*
 * Applies an RxJava emission to a view, choosing the action by the kind given at construction.
 * Kind 0 syncs a review card's wish state with a login state for one poi id. Every other kind
 * writes a follow status into a message item and rebinds its holder. Owner, payload and value are
 * cast per kind, so a mismatched type throws ClassCastException.
 */
package com.fenrevik.aiyum.page.mapv3.component

import com.fenrevik.aiyum.data.FollowStatusType
import com.fenrevik.aiyum.data.MessageItemDTO
import com.fenrevik.aiyum.operation.OneKeyLoginController
import com.fenrevik.aiyum.page.message.MessageViewHolder
import io.reactivex.functions.Consumer

class ActionConsumer(
    private val owner: Any?,
    private val payload: Any?,
    private val kind: Int,
) : Consumer<Any> {
    override fun accept(value: Any?) {
        when (kind) {
            KIND_REVIEW_WISH -> {
                val card = owner as ReviewCardView
                val poiId = payload as String
                val loginState = value as OneKeyLoginController.LoginState
                val item = card.item ?: return
                // Drops stale emissions when the card has since been bound to a different poi.
                if (item.poiId != poiId) return
                // A null pendingLiked marks the first delivery, which redraws without animation.
                // Later, going true to false animates, and an unchanged value does not.
                val previousLiked = card.pendingLiked
                item.wished = loginState.active
                card.updateWish(
                    liked = loginState.active,
                    visited = item.visited,
                    visitedText = item.visitedCountText,
                    showsStatusAccessory = item.showsStatusAccessory,
                    animated = previousLiked != null && previousLiked != item.wished,
                )
                card.pendingLiked = loginState.active
            }

            else -> {
                val holder = owner as MessageViewHolder
                val item = payload as MessageItemDTO
                val status = value as FollowStatusType
                // The holder reads followStatus from the item, so it must be written before both
                // rebind calls.
                item.userInfo.followStatus = status.value
                holder.bindBadge(item)
                holder.updateFollowIcon(item)
            }
        }
    }

    companion object {
        private const val KIND_REVIEW_WISH = 0
    }
}
