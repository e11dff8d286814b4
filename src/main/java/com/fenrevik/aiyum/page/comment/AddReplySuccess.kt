/*
 * Adds a reply the server has accepted to the page's comment list. A missing response body yields
 * a failure toast and nothing else. Otherwise a CommentItem is built and placed among the replies
 * of the top-level comment that owns its target. It is shown in that comment's view if that view
 * is bound, and the page's comment counter rises by one.
 */
package com.fenrevik.aiyum.page.comment

import android.view.View
import android.widget.Toast
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.AddCommentDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.model.UserProfile
import com.fenrevik.aiyum.operation.LikeTask
import com.fenrevik.aiyum.page.comment.model.CommentItem

class AddReplySuccess<T : View>(    val response: Response<AddCommentDTO>,
    val replyText: String,
    val toId: String,
    val toUser: UserProfile,
    val page: CommentActionHandler,
) : ThreadUtil.ViewCallback<T> {
    override fun onView(view: T) {
        val body = response.body()
        if (body == null) {
            Toast.makeText(view.context, "回复失败，请稍后再试", Toast.LENGTH_SHORT).show()
            return
        }
        // The reply carries the fixed just-now time label instead of a server time and starts
        // unliked with zero likes.
        val newReply = CommentItem(
            commentId = body.commentId,
            parentCommentId = toId,
            fromUser = UserProfile.fromCurrentUser(),
            toUser = toUser,
            content = replyText,
            commentTime = "刚刚",
            publishLocation = body.publishLocation ?: "",
            likeState = LikeTask.ofTarget(
                body.commentId,
                page.subjectId,
                toUser.yumUserId,
                LikeTask.LikeState(
                    false,
                    0,
                ),
            ),
        )

        // If the adapter has no RecyclerView, or the reference has been cleared, no model is
        // updated, yet the counter below still increments.
        page.adapter.attachedRecyclerView?.let { weakRef ->
            val recyclerView = weakRef.get() ?: return@let

            // Top-level comment that either is the replied-to item or holds it among its replies
            val parentIndex = page.adapter.comments.indexOfFirst { comment ->
                comment.commentId == newReply.parentCommentId ||
                        comment.repliesLiveData.value.orEmpty()
                    .any { reply -> reply.commentId == newReply.parentCommentId }
            }

            // When no top-level comment matches, the reply is not inserted anywhere.
            if (parentIndex != -1) {
                // The comment's model is always updated; its view only when its view holder is
                // currently available.
                val holder = recyclerView.findViewHolderForAdapterPosition(parentIndex) as? CommentAdapter.CommentViewHolder

                run {
                    val commentView = holder?.commentView
                    val commentModel = page.adapter.comments[parentIndex]
                    val currentReplies = commentModel.repliesLiveData.value ?: ArrayList()
                    // Here the match came from the replies list, so replyParentIndex is at least 0
                    // and the new reply goes right after its target. For example, with replies [a,
                    // b, c], answering b (index 1) gives insertPosition 2 and [a, b, new, c].
                    if (newReply.parentCommentId != commentModel.commentId) {

                        val replyParentIndex = currentReplies.indexOfFirst {
                            it.commentId == newReply.parentCommentId
                        }
                        val insertPosition = replyParentIndex + 1
                        currentReplies.add(insertPosition, newReply)
                        commentModel.repliesLiveData.setValue(currentReplies)

                        commentView?.addReply(newReply, insertPosition)
                    } else {

                        // A direct answer to the top-level comment goes first among its replies.
                        currentReplies.add(0, newReply)
                        commentModel.repliesLiveData.setValue(currentReplies)

                        commentView?.addReply(newReply, 0)
                    }
                    // likeCountLiveData holds the reply count, since LoadCommentsSuccess fills it
                    // from replyCount, so it rises by one per reply.
                    commentModel.likeCountLiveData.setValue((commentModel.likeCountLiveData.value ?: 0) + 1)
                }
            }
        }
        // Runs whenever the body was present, even when no view or owning comment was found.
        page.commentState.increment(1)
    }
}
