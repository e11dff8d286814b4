package com.fenrevik.aiyum.page.comment.model

import androidx.lifecycle.MutableLiveData
import com.fenrevik.aiyum.model.UserProfile
import com.fenrevik.aiyum.operation.LikeTask

/**
 * A top-level comment with its loaded replies. parentCommentId carries the comment text and
 * content its time, as the list binds them; likeCountLiveData holds the reply count.
 */
class CommentDetailState(
    val commentId: String,
    val user: UserProfile,
    val parentCommentId: String,
    val content: String,
    val publishLocation: String,
    val likeState: LikeTask?,
) {
    val likeCountLiveData = MutableLiveData<Int>()
    val repliesLiveData = MutableLiveData<MutableList<CommentItem>>()
}
