package com.fenrevik.aiyum.page.comment.model

import com.fenrevik.aiyum.data.ReplyDTO
import com.fenrevik.aiyum.model.UserProfile
import com.fenrevik.aiyum.operation.LikeTask

/**
 * One reply under a top-level comment. parentCommentId is the comment or reply it answers.
 */
class CommentItem(
    val commentId: String,
    val parentCommentId: String,
    val fromUser: UserProfile,
    val toUser: UserProfile,
    val content: String,
    val commentTime: String,
    val publishLocation: String,
    val likeState: LikeTask?,
) {
    companion object {
        /**
         * Builds a reply from its DTO. The like target is the reply itself, counted under subjectId.
         */
        @JvmStatic
        fun from(dto: ReplyDTO, subjectId: String): CommentItem {
            val commentId = dto.commentId ?: ""
            val fromUser = UserProfile.fromAuthorInfo(dto.fromUser)
            return CommentItem(
                commentId,
                dto.parentCommentId ?: dto.rootCommentId ?: "",
                fromUser,
                UserProfile.fromAuthorInfo(dto.toUser),
                dto.commentContentStr ?: dto.commentContent ?: "",
                dto.commentTime ?: "",
                dto.publishLocation ?: "",
                LikeTask.ofTarget(commentId, subjectId, fromUser.yumUserId,
                    LikeTask.LikeState(dto.like ?: false, dto.likeCount ?: 0)),
            )
        }
    }
}
