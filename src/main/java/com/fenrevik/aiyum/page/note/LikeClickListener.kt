package com.fenrevik.aiyum.page.note

import android.view.View
import com.fenrevik.aiyum.data.CommentDTO
import com.fenrevik.aiyum.data.ReplyDTO

/**
 * The like button of a comment was tapped.
 */
class LikeClickListener(private val holder: NoteCommentAdapter.CommentViewHolder, private val adapter: NoteCommentAdapter, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.comment?.let { adapter.listener?.onCommentLikeClicked(it) }
    }
}
