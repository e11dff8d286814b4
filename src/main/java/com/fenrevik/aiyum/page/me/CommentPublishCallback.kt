/*
 * Handles a comment publish result for the note detail page and also supplies the paged feed call
 * for the Me page, with target and data meaning different things in each role. As a comment
 * callback, target must be a NoteDetailFragment and data the submitted text. As a call provider,
 * target must be MeFragment.TabController and data a MeService. A pairing that does not match
 * fails with ClassCastException at the first cast. On success, onResult either builds the new
 * comment locally and puts it at the top of the list, or reloads the comments when no id came
 * back.
 */
package com.fenrevik.aiyum.page.me

import android.widget.Toast
import com.sankuai.meituan.retrofit2.Call
import com.fenrevik.aiyum.data.AuthorInfoDTO
import com.fenrevik.aiyum.data.CommentDTO
import com.fenrevik.aiyum.data.FeedInfoDTO
import com.fenrevik.aiyum.feature.AccountManager
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.foundation.network.PagedResponse
import com.fenrevik.aiyum.operation.CommentOperation
import com.fenrevik.aiyum.page.note.NoteDetailFragment

// ============================================
// 评论相关回调
// ============================================

/**
 * 评论结果回调
 */
class CommentPublishCallback(val target: Any, val data: Any) : PagedRequestManager.CallProvider<PagedResponse<FeedInfoDTO>>, CommentOperation.CommentCallback {
    override fun onResult(success: Boolean, commentId: String?, publishLocation: String?) {
        val fragment = target  as NoteDetailFragment
        val _commentText = data as String
        if (success) {
            fragment.context?.let { Toast.makeText(it, "评论发布成功", Toast.LENGTH_SHORT).show() }
            fragment.commentCounter?.increment(1)
            if (commentId != null) {
                fragment.comments.add(0, CommentDTO().apply {
                    noteId = fragment.noteId
                    this.commentId = commentId
                    commentContent = _commentText
                    commentTime = "刚刚"
                    this.publishLocation = publishLocation
                    fromUser = AccountManager.INSTANCE.userInfo?.let { AuthorInfoDTO.fromUser(it) }
                    toUser = fragment.noteInfo?.userInfo
                    replyCount = 0
                    likeCount = 0
                    like = false
                })
                // Passes a copy, so the adapter receives a new list instance rather than the same
                // mutable list it already holds.
                fragment.commentAdapter.submitList(fragment.comments.toList())
                fragment.updatePagedState()
            } else {
                // With no id a local entry cannot be built, so the comment list is reloaded
                // instead.
                fragment.refreshComments()
            }
            fragment.dismissDialog()
        } else {
            fragment.context?.let { Toast.makeText(it, "评论发布失败，请稍后重试", Toast.LENGTH_SHORT).show() }
        }
    }

    // 游客模式下请求游客 feed 列表，否则请求普通 feed 列表
    override fun createCall(map: Map<String, String>): Call<PagedResponse<FeedInfoDTO>> {
        // Here target must be MeFragment's TabController and data a MeService.
        val loader = target as MeFragment.TabController
        val service = data as MeService
        return if (loader.host.isGuestMode()) service.getGuestFeedList(map) else service.getFeedList(map)
    }
}
