/*
 * Handles the server's answer to a reply delete. On success it shows a toast, tells the fragment
 * which comment lost a reply and lowers the shared counter by one. On failure it shows a retry
 * toast. In both cases the row at the stored position is redrawn.
 */
package com.fenrevik.aiyum.page.note;

import android.widget.Toast;

import com.fenrevik.aiyum.data.CommentDTO;
import com.fenrevik.aiyum.operation.CommentOperation;
import com.fenrevik.aiyum.operation.CounterEntry;

public final class ReplyDeleteCallback implements CommentOperation.CommentCallback {
    public final NoteDetailFragment fragment;
    public final CommentDTO comment;
    public final int position;

    public ReplyDeleteCallback(NoteDetailFragment fragment, CommentDTO comment, int position) {
        this.fragment = fragment;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public final void onResult(boolean isSuccess, String traceId, String msg) {
        // traceId and msg are not used; only the success flag decides the branch.
        if (isSuccess) {
            Toast.makeText(this.fragment.getContext(), "回复删除成功", Toast.LENGTH_SHORT).show();
            // The fragment gets the parent comment, not the reply, so it can update that comment's
            // state.
            this.fragment.onReplyRemoved(this.comment);
            CounterEntry counter = this.fragment.commentCounter;
            if (counter != null) {
                // A reply has nothing under it, so the count drops by exactly one. A comment
                // delete also subtracts the comment's replies.
                counter.increment(-1);
            }
            // The same row refresh runs on both outcomes, so the row is redrawn even after a
            // failed delete.
            this.fragment.refreshRow(this.position, this.comment);
        } else {
            Toast.makeText(this.fragment.getContext(), "回复删除失败，请稍后重试", Toast.LENGTH_SHORT).show();
            this.fragment.refreshRow(this.position, this.comment);
        }
    }
}
