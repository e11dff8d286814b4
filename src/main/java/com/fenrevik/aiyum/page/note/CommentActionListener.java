package com.fenrevik.aiyum.page.note;

import android.content.DialogInterface;

import com.fenrevik.aiyum.data.CommentDTO;

public final class CommentActionListener implements DialogInterface.OnClickListener {
    public final NoteCommentAdapter adapter;
    public final CommentDTO comment;

    public CommentActionListener(NoteCommentAdapter adapter, CommentDTO comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    /**
     * The pressed button is ignored: any choice reports onCommentDeleteClicked for this comment.
     * Without a listener nothing happens.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NoteCommentAdapter.CommentActionListener listener = this.adapter.listener;
        if (listener != null) {
            listener.onCommentDeleteClicked(this.comment);
        }
    }
}
