package com.fenrevik.aiyum.page.note

import android.view.View
import com.fenrevik.aiyum.data.CommentDTO
import com.fenrevik.aiyum.data.ReplyDTO

/**
 * A reply was tapped: the user's own reply asks before it is deleted, anyone else's opens a
 * reply to it.
 */
class ReplyItemClickListener(private val holder: NoteCommentAdapter.CommentViewHolder, private val reply: ReplyDTO, private val comment: CommentDTO, private val adapter: NoteCommentAdapter) : View.OnClickListener {
    override fun onClick(v: View) {
        ReplyDeleteClickListener(holder, reply, comment, adapter).onClick(v)
    }
}
