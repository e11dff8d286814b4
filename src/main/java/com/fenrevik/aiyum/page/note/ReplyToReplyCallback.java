/*
 * Handles the server's answer to publishing a reply to another reply. On success it passes the
 * returned ids and the typed content to the fragment's sendReply. On failure it shows a retry
 * toast.
 */
package com.fenrevik.aiyum.page.note;

import android.widget.Toast;

import com.fenrevik.aiyum.data.CommentDTO;
import com.fenrevik.aiyum.data.ReplyDTO;
import com.fenrevik.aiyum.operation.CommentOperation;

public final class ReplyToReplyCallback implements CommentOperation.CommentCallback {
    public final NoteDetailFragment fragment;
    public final CommentDTO comment;
    public final String content;
    public final ReplyDTO reply;


    public ReplyToReplyCallback(NoteDetailFragment fragment, CommentDTO comment, String content, ReplyDTO reply) {
        this.fragment = fragment;
        this.comment = comment;
        this.content = content;
        this.reply = reply;
    }

    @Override
    public final void onResult(boolean success, String commentId, String feedId) {
        if (success) {
            // The comment still goes first, but the target id and user come from the reply being
            // answered, not from the comment. This is the only difference from the direct reply
            // callback.
            this.fragment.sendReply(this.comment, commentId, feedId, this.content, this.reply.commentId, this.reply.fromUser);
        } else {
            // When the fragment has no context, a failure shows no toast, which avoids building a
            // toast without a context.
            if (this.fragment.getContext() != null) Toast.makeText(this.fragment.getContext(), "回复发布失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }

    }
}
