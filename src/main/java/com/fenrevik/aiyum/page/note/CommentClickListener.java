package com.fenrevik.aiyum.page.note;

import android.view.View;

import com.fenrevik.aiyum.data.CommentDTO;

public final class CommentClickListener implements View.OnClickListener {
    public final NoteCommentAdapter.CommentViewHolder holder;
    public final NoteCommentAdapter adapter;

    /**
     * Reports a tap on the author's name of the comment bound to the holder at click time. A
     * holder with no comment, or an adapter with no listener, does nothing.
     */
    @Override
    public final void onClick(View view) {
        CommentDTO comment = this.holder.comment;
        if (comment != null) {
            NoteCommentAdapter.CommentActionListener listener = this.adapter.listener;
            if (listener != null) {
                listener.onAuthorNameClicked(comment);
            }
        }

    }

    public CommentClickListener(NoteCommentAdapter.CommentViewHolder holder, NoteCommentAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }
}
