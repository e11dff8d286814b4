package com.fenrevik.aiyum.page.note

import android.view.View
import com.fenrevik.aiyum.data.CommentDTO
import com.fenrevik.aiyum.data.ReplyDTO

/**
 * A reply was tapped.
 */
class ReplyItemClickListener(private val holder: NoteCommentAdapter.CommentViewHolder, private val reply: ReplyDTO, private val comment: CommentDTO, private val adapter: NoteCommentAdapter) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.listener?.onReplyLikeClicked(reply, comment)
    }
}
