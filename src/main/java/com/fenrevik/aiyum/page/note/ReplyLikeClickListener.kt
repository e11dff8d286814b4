package com.fenrevik.aiyum.page.note

import android.view.View
import com.fenrevik.aiyum.data.CommentDTO
import com.fenrevik.aiyum.data.ReplyDTO

/**
 * The like button of a reply was tapped.
 */
class ReplyLikeClickListener(private val holder: NoteCommentAdapter.CommentViewHolder, private val adapter: NoteCommentAdapter, private val reply: ReplyDTO, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.comment?.let { adapter.listener?.onReplyLikeClicked(reply, it) }
    }
}
