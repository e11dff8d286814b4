/*
 * Routes the comment list's user actions to the note detail fragment. Likes go through the
 * fragment's toggleLike, deletes through CommentOperation.deleteComment2, author taps open a
 * portal link, and reply taps open the comment input. Each async step gets a callback object that
 * carries what it needs afterwards, such as the target DTO and the fragment.
 */
package com.fenrevik.aiyum.page.note

import com.fenrevik.aiyum.data.CommentDTO
import com.fenrevik.aiyum.data.ReplyDTO
import com.fenrevik.aiyum.foundation.portal.PortalLinks
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.operation.CommentOperation

class CommentActionCallbacks(private val page: NoteDetailFragment) :
    NoteCommentAdapter.CommentActionListener {
    override fun onReplyLikeClicked(reply: ReplyDTO, dto: CommentDTO) {
        // Missing like state defaults to not liked with zero likes. The reply's own commentId is
        // the like target, and the parent comment goes to the callback.
        val isLiked = reply.like ?: false
        val likeCount = reply.likeCount ?: 0
        val sellerId = reply.fromUser?.yumUserId ?: ""
        val type = reply.commentId

        page.toggleLike(type, isLiked, likeCount, sellerId, LikeReplyCallback(reply, page, dto))
    }

    override fun onAuthorNameClicked(dto: CommentDTO) {
        dto.fromUser?.yumUserId?.let {
            val uri = PortalLinks.guestOrMe(it, null, null)
            YumPortal.open(page.context, uri.toUri())
        }
    }

    override fun onReplyButtonClicked(dto: CommentDTO) {
    }

    override fun onCommentDeleteClicked(comment: CommentDTO) {
        // The input panel is hidden and the scroll position is read before the delete request
        // starts, and that position is handed to the callback.
        page.hideInputPanel()

        val currentScrollY = page.nestedScrollView.scrollY
        val activity = page.activity
        val noteId = page.noteId
        val type = comment.commentId

        CommentOperation.deleteComment2(
            activity,
            noteId,
            type,
            CommentDeleteCallback(page, comment, currentScrollY)
        )
    }

    override fun onAuthorClicked(dto: CommentDTO) {
        dto.fromUser?.yumUserId?.let {
            val uri = PortalLinks.guestOrMe(it, null, null)
            YumPortal.open(page.context, uri.toUri())
        }
    }

    override fun onExpandRepliesClicked(dto: CommentDTO) {
        page.handleCommentClick(dto)
    }

    override fun onCommentLikeClicked(dto: CommentDTO) {
        val isLiked = dto.like ?: false
        val likeCount = dto.likeCount ?: 0
        val sellerId = dto.fromUser?.yumUserId ?: ""
        val type = dto.commentId

        page.toggleLike(type, isLiked, likeCount, sellerId, CommentLikeCallback(dto, page))
    }

    override fun onReplyDeleteClicked(reply: ReplyDTO, parentComment: CommentDTO) {
        page.hideInputPanel()

        val currentScrollY = page.nestedScrollView.scrollY
        val activity = page.activity
        val noteId = page.noteId
        val type = reply.commentId

        // Replies are deleted with the same call as comments, keyed by the reply's commentId; only
        // the callback differs, and it receives the parent comment.
        CommentOperation.deleteComment2(
            activity,
            noteId,
            type,
            ReplyDeleteCallback(page, parentComment, currentScrollY)
        )
    }

    override fun onReplyToCommentClicked(dto: CommentDTO) {
        val action = NoteDetailFragment.NoteActionType.REPLY_TO_COMMENT
        page.showCommentInput(action, dto, null)
    }

    /**
     * Replying to a reply passes both the parent comment and the target reply, while replying to a
     * comment passes null for the reply.
     */
    override fun onReplyToReplyClicked(parentComment: CommentDTO, targetReply: ReplyDTO) {
        val action = NoteDetailFragment.NoteActionType.REPLY_TO_REPLY
        page.showCommentInput(action, parentComment, targetReply)
    }
}
