package com.fenrevik.aiyum.page.note

import android.view.View
import com.fenrevik.aiyum.data.CommentDTO
import com.fenrevik.aiyum.data.ReplyDTO

/**
 * The reply button of a reply was tapped: starts a reply to that reply.
 */
class ReplyButtonClickListener(private val adapter: NoteCommentAdapter, private val comment: CommentDTO, private val reply: ReplyDTO) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.listener?.onReplyToReplyClicked(comment, reply)
    }
}
