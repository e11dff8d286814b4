package com.fenrevik.aiyum.page.note;

import android.content.DialogInterface;

import com.fenrevik.aiyum.data.CommentDTO;
import com.fenrevik.aiyum.data.ReplyDTO;

public final class ReplyActionListener implements DialogInterface.OnClickListener {
    public final NoteCommentAdapter adapter;
    public final ReplyDTO reply;
    public final CommentDTO comment;

    public ReplyActionListener(NoteCommentAdapter adapter, ReplyDTO reply, CommentDTO comment) {
        this.adapter = adapter;
        this.reply = reply;
        this.comment = comment;
    }

    /**
     * The pressed button is ignored: any choice reports onReplyDeleteClicked, with the reply first
     * and its parent comment second. Without a listener nothing happens.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NoteCommentAdapter.CommentActionListener listener = this.adapter.listener;
        if (listener != null) {
            listener.onReplyDeleteClicked(this.reply, this.comment);
        }

    }
}
