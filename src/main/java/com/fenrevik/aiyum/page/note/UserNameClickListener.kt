package com.fenrevik.aiyum.page.note

import android.view.View
import com.fenrevik.aiyum.data.CommentDTO
import com.fenrevik.aiyum.data.ReplyDTO

/**
 * The comment author's name was tapped: opens the author like the avatar does.
 */
class UserNameClickListener(private val holder: NoteCommentAdapter.CommentViewHolder, private val adapter: NoteCommentAdapter) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.comment?.let { adapter.listener?.onAuthorClicked(it) }
    }
}
