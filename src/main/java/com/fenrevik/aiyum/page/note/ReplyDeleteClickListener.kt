/*
 * Decides what tapping a reply does: the reply's own author gets a confirmation dialog whose
 * delete button hands off to ReplyActionListener, and anyone else gets the adapter listener's
 * reply-to-reply action.
 */
package com.fenrevik.aiyum.page.note

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import com.fenrevik.aiyum.data.CommentDTO
import com.fenrevik.aiyum.data.ReplyDTO
import com.fenrevik.aiyum.feature.AccountManager

class ReplyDeleteClickListener(
    private val holder: NoteCommentAdapter.CommentViewHolder,
    private val reply: ReplyDTO,
    private val comment: CommentDTO,
    private val host: NoteCommentAdapter
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val adapter = host
        val replyUser = reply.fromUser
        // The current user is only looked up when the reply has an author
        val currentUserId = if (replyUser != null) AccountManager.INSTANCE.userId else null
        // Both ids must be non-null and equal; a signed-out user or a reply with no author falls
        // through to replying.
        if (replyUser != null && currentUserId != null && currentUserId == replyUser.yumUserId) {
            // The cancel button has no listener, so it only dismisses the dialog.
            AlertDialog.Builder(holder.itemView.context)
                .setTitle("删除回复")
                .setMessage("确定要删除这条回复吗？")
                .setPositiveButton(
                    "删除",
                    ReplyActionListener(adapter, reply, comment)
                )
                .setNegativeButton("取消", null as DialogInterface.OnClickListener?)
                .show()
        } else {
            host.listener?.onReplyToReplyClicked(comment, reply)
        }
    }
}
