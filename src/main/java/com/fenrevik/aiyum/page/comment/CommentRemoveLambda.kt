/*
 * Picks an action by the kind fixed at construction and casts target and argument to that kind's
 * types. Kind 0 removes a deleted reply from both its comment's view and data. Kind 1 passes a
 * width percent to KnowYouPresenter's delegate, and kind 2 expands or collapses a map marker's
 * callout. Kind 3 forwards a MapItem to MapComponent, and any other kind lays out a MateItemView
 * row of avatar, middle row and add/remove buttons.
 */
package com.fenrevik.aiyum.page.comment

import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.knowyou.KnowYouPresenter
import com.fenrevik.aiyum.page.map.component.MarkerCalloutAnimator
import com.fenrevik.aiyum.page.map.component.MarkerIconUpdater
import com.fenrevik.aiyum.page.map.component.MapComponent
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder
import com.fenrevik.aiyum.page.map.component.ViewBinder
import com.fenrevik.aiyum.page.map.model.MapItem
import com.fenrevik.aiyum.page.publish.MateItemView

// 按 kind 分派的单参数回调
class CommentRemoveLambda(target:Any,id:Int): (Any) -> Unit {
    val kind= id
    val layout = target
    override fun invoke(args1: Any) {
        when(kind){
            0->{
                // 评论列表：移除已删除的回复
                val presenter=layout as CommentActionHandler
                val replyId=args1 as String
                // The total drops by one first, even when the RecyclerView is gone or the reply is
                // never found below.
                presenter.commentState.increment(-1)
                val activity = presenter.adapter.attachedRecyclerView?.get() ?: return
                // The loop finds the first comment whose replies hold the id. If that comment's
                // view holder is not laid out, findViewHolderForAdapterPosition yields null and
                // the search moves on without changing that comment's data.
                for ((commentIndex, comment) in presenter.adapter.comments.withIndex()) {
                    val replies = comment.repliesLiveData.value.orEmpty()
                    if (replies.none { it.commentId == replyId }) {
                        continue
                    }
                    val commentViewHolder = activity.findViewHolderForAdapterPosition(commentIndex) as? CommentAdapter.CommentViewHolder
                        ?: continue
                    val view = commentViewHolder.commentView
                    val commentModel = view.model
                    val currentReplies = commentModel.repliesLiveData.value ?: ArrayList()
                    // One index serves replyViews, the container's children and the model's list,
                    // so replyViews must stay in the same order as repliesLiveData.
                    val replyIndex = currentReplies.indexOfFirst { it.commentId == replyId }
                    if (replyIndex != -1) {
                        // 先从 UI 移除，再更新数据源
                        view.replyContainer.removeView(view.replyViews[replyIndex])
                        view.replyViews.removeAt(replyIndex)
                        currentReplies.removeAt(replyIndex)
                        // Assigning the list back to the LiveData makes its observers see the
                        // shorter list.
                        commentModel.repliesLiveData.value = currentReplies
                        // The reply count held in likeCountLiveData drops by one; a null value
                        // counts as 1, giving 0.
                        val oldCount = commentModel.likeCountLiveData.value ?: 1
                        commentModel.likeCountLiveData.value = oldCount - 1
                    }
                    // The loop stops at the first comment that holds the reply, whether or not its
                    // view was updated.
                    break
                }
            }
            1->{
                val presenter=layout as KnowYouPresenter
                val widthPercent=args1 as Int
                // This does nothing when the presenter has no delegate.
                presenter.delegate?.didSelectTier(widthPercent)
            }

            2->{
                val holder=layout as PinMarkerHolder
                val active = args1 as Boolean
                // Both the cluster marker and the owner are required; if either is null, nothing
                // is animated.
                val marker = holder.clusterMarker ?: return
                val markerComp = holder.owner ?: return
                // 选中时展开气泡，取消选中时收起
                val calloutView = markerComp.callout
                val labelTextView = markerComp.label
                // Selecting grows the callout to full size over 500 ms and shows the label when
                // done. Deselecting shrinks it to 0 over 200 ms and then runs MarkerIconUpdater.
                if (active) {
                    calloutView.animate()
                        .withStartAction( MarkerCalloutAnimator(marker, labelTextView, markerComp, calloutView, calloutView))
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(500)
                        .withEndAction { labelTextView.visibility = android.view.View.VISIBLE }
                        .start()
                } else {
                    calloutView.animate()
                        .withStartAction(com.meituan.android.yoda.util.RunnableDispatcher(calloutView, calloutView, 3))
                        .scaleX(0f)
                        .scaleY(0f)
                        .setDuration(200)
                        .withEndAction(MarkerIconUpdater(labelTextView, marker, holder))
                        .start()
                }
            }

            3->{
                val mapComponent=layout as MapComponent
                val item=args1 as MapItem
                mapComponent.selectResult(item)
            }
            else->{
                val mateItemView=layout as MateItemView
                val column=args1 as FlexLayoutBuilder
                // avatar
                val avatar = column.addViewChild(mateItemView.avatarView)
                val avatarSize = MateItemView.MateItemDimens.AVATAR_SIZE
                avatar.setWidthHeight(avatarSize, avatarSize)
                avatar.setRightMargin(SizeUtils.toPx(20))
                val middleRow = column.addNewFlexChild()
                middleRow.withRowDirection()
                middleRow.withAlignItemsCenter()
                // Flex grow and shrink of 1 let the middle row take whatever width the avatar and
                // buttons leave.
                middleRow.withFlexGrowInt(1)
                middleRow.withFlexShrinkInt(1)
                ViewBinder(mateItemView,3).invoke(middleRow)
                // add button
                val addButton = column.addFlexChild(mateItemView.addButton)
                // Both buttons share this width and BUTTON_HEIGHT as their height, each with the
                // same left margin.
                val buttonWidth = MateItemView.MateItemDimens.ITEM_HEIGHT
                addButton.withWidth(buttonWidth)
                val buttonHeight = MateItemView.MateItemDimens.BUTTON_HEIGHT
                addButton.withHeight(buttonHeight)
                addButton.withLeftMargin(SizeUtils.toPx(10))
                // remove button
                val removeButton = column.addViewChild(mateItemView.removeButton)
                removeButton.setWidth(buttonWidth)
                removeButton.setHeight(buttonHeight)
                removeButton.setLeftMargin(SizeUtils.toPx(10))
                // The remove button starts hidden, so only the add button shows at first.
                removeButton.hide()
            }
        }

    }

}
