package com.fenrevik.aiyum.page.note;

import android.content.DialogInterface;

import com.fenrevik.aiyum.data.CommentDTO;
import com.fenrevik.aiyum.data.ReplyDTO;

/**
 * The confirm button of the delete-reply dialog: reports onReplyLikeClicked, which the note page
 * handles by deleting the reply. Without a listener nothing happens.
 */
public final class ReplyDeleteListener implements DialogInterface.OnClickListener {
    public final NoteCommentAdapter adapter;
    public final ReplyDTO reply;
    public final CommentDTO comment;

    public ReplyDeleteListener(NoteCommentAdapter adapter, ReplyDTO reply, CommentDTO comment) {
        this.adapter = adapter;
        this.reply = reply;
        this.comment = comment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NoteCommentAdapter.CommentActionListener listener = this.adapter.listener;
        if (listener != null) {
            listener.onReplyLikeClicked(this.reply, this.comment);
        }
    }
}
