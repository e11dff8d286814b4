/*
 * Replaces the page's comment list with the top-level comments of a loaded response and rebuilds
 * the page's comment counter. Each CommentDTO becomes a CommentDetailState whose replies hold only
 * its first reply, if any, while its reply count comes from the server. The adapter is then reset
 * in full, and the counter is recomputed from those counts.
 */
package com.fenrevik.aiyum.page.comment

import android.view.View
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.CommentDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.network.PagedResponse
import com.fenrevik.aiyum.model.UserProfile
import com.fenrevik.aiyum.operation.CounterEntry
import com.fenrevik.aiyum.operation.LikeTask
import com.fenrevik.aiyum.page.comment.model.AtUserTextAppender
import com.fenrevik.aiyum.page.comment.model.CommentDetailState
import com.fenrevik.aiyum.page.comment.model.CommentItem
import kotlin.jvm.internal.Ref

class LoadCommentsSuccess<T : View>(    val response: Response<PagedResponse<CommentDTO>>,
    val page: CommentActionHandler,
) : ThreadUtil.ViewCallback<T> {
    override fun onView(view: T) {
        val subjectId = page.subjectId
        // A null body or null data leaves the adapter and counter untouched.
        val comments = response.body()?.data ?: return
        val commentModels: MutableList<CommentDetailState> = ArrayList<CommentDetailState>()
        for (item: CommentDTO in comments) {
            // A missing id becomes an empty string, which is also used as the like target.
            val commentId = item.commentId ?: ""
            val content = item.commentContentStr
            val user = UserProfile.fromAuthorInfo(item.fromUser)
            // The field layout matches AddCommentSuccess. parentCommentId gets the display text,
            // with at-user entries applied when secret2UserNameMap is non-empty, and content gets
            // the time label.
            val newComment = CommentDetailState(
                commentId = commentId,
                user = user,
                parentCommentId = if (item.secret2UserNameMap != null && !item.secret2UserNameMap!!.isEmpty()
                ) {
                    // Each at-user entry is applied in turn to the shared text
                    val contentRef = Ref.ObjectRef<String>()
                    contentRef.element = content
                    item.secret2UserNameMap!!.forEach(AtUserTextAppender(contentRef)::append)
                    contentRef.element
                } else {
                    content
                },
                content = item.commentTime ?: "",
                publishLocation = item.publishLocation ?: "",
                likeState = LikeTask.ofTarget(
                    commentId,
                    subjectId,
                    user.yumUserId,
                    LikeTask.LikeState(
                        item.like ?: false,
                        item.likeCount ?: 0,
                    ),
                ),
            )
            // The server's reply count, not the loaded replies, feeds the counter below. A comment
            // with 5 replies and only firstReply loaded still adds 6.
            newComment.likeCountLiveData.setValue(item.replyCount ?: 0)
            newComment.repliesLiveData.setValue(ArrayList())
            val firstReply = item.firstReply
            if (firstReply != null) {
                newComment.repliesLiveData.value!!.add(CommentItem.from(firstReply, subjectId))
            }
            commentModels.add(newComment)
        }
        val adapter = page.adapter
        // Assigning a new list replaces earlier entries rather than appending to them, and
        // notifyDataSetChanged rebinds every row.
        adapter.comments = commentModels.toMutableList() as ArrayList<CommentDetailState>
        adapter.notifyDataSetChanged()
        var commentCount = 0
        for (item: CommentDetailState in commentModels) {
            // Each comment counts itself plus its replies: reply counts 3 and 0 give
            // (3+1)+(0+1)=5.
            commentCount += (item.likeCountLiveData.value ?: 0) + 1
        }
        val newCommentInfo = if (page.subjectType === CommentActionHandler.SubjectType.NOTE)
            CounterEntry.of(subjectId, commentCount)
        else
            CounterEntry(subjectId, 1, commentCount)
        // Assigning commentState replaces the counter outright, unlike the increment calls made
        // when a comment or reply is added.
        page.commentState = newCommentInfo
    }
}
