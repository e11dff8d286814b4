/*
 * Click listener that reports a request to reply to a reply. It passes a fixed comment and reply
 * to the adapter's action listener.
 */
package com.fenrevik.aiyum.page.note;

import android.view.View;

import com.fenrevik.aiyum.data.CommentDTO;
import com.fenrevik.aiyum.data.ReplyDTO;

public final class LogMonitor implements View.OnClickListener {
    public final NoteCommentAdapter adapter;
    public final CommentDTO comment;
    public final ReplyDTO reply;

    public LogMonitor(NoteCommentAdapter adapter, CommentDTO comment, ReplyDTO reply) {
        this.adapter = adapter;
        this.comment = comment;
        this.reply = reply;
    }

    /**
     * The arguments go in as comment then reply, the reverse of onReplyLikeClicked's order.
     */
    @Override
    public final void onClick(View view) {
        // The listener is read at click time, so one set on the adapter after this object was
        // created is used. When it is null the click is ignored.
        NoteCommentAdapter.CommentActionListener listener = this.adapter.listener;
        if (listener != null) {
            listener.onReplyToReplyClicked(this.comment, this.reply);
        }
    }
}
