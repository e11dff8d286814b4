/*
 * Turns the server's answer to an add-comment request into a new top-level comment at the head of
 * the page's list. A missing body gives a failure toast and nothing else. Otherwise the model is
 * built, inserted at index 0 and scrolled into view, and the page's comment counter goes up by
 * one.
 */
package com.fenrevik.aiyum.page.comment

import android.view.View
import android.widget.Toast
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.AddCommentDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.model.UserProfile
import com.fenrevik.aiyum.operation.LikeTask
import com.fenrevik.aiyum.page.comment.model.CommentDetailState

class AddCommentSuccess<T : View>(    val response: Response<AddCommentDTO>,
    val commentText: String,
    val page: CommentActionHandler,
    val toUser: UserProfile,
) : ThreadUtil.ViewCallback<T> {
    override fun onView(view: T) {
        val body = response.body()
        if (body == null) {
            Toast.makeText(view.context, "评论失败，请稍后再试", Toast.LENGTH_SHORT).show()
            return
        }
        // Fields follow the layout LoadCommentsSuccess builds: parentCommentId carries the typed
        // text and content the fixed just-now time label. The like state starts unliked with zero
        // likes.
        val newComment = CommentDetailState(
            commentId = body.commentId,
            parentCommentId = commentText,
            content = "刚刚",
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
            user = UserProfile.fromCurrentUser(),
        )
        // likeCountLiveData holds the reply count, so a fresh comment starts at 0 with an empty
        // replies list that AddReplySuccess later appends to.
        newComment.likeCountLiveData.setValue(0)
        newComment.repliesLiveData.setValue(ArrayList())
        val adapter = page.adapter
        adapter.comments.add(0, newComment)
        adapter.notifyItemInserted(0)
        // Scrolls only while the adapter still holds a live RecyclerView; the model and counter
        // update regardless.
        adapter.attachedRecyclerView?.get()?.scrollToPosition(0)
        page.commentState.increment(1)
    }
}
