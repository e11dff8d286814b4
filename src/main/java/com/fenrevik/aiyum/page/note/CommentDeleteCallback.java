/*
 * Handles the server's answer to a comment delete. On success it shows a toast, tells the fragment
 * the comment is gone and lowers the shared counter. On failure it shows a retry toast. In both
 * cases the row at the stored position is redrawn with the stored comment.
 */
package com.fenrevik.aiyum.page.note;

import android.widget.Toast;

import com.fenrevik.aiyum.data.CommentDTO;
import com.fenrevik.aiyum.operation.CommentOperation;
import com.fenrevik.aiyum.operation.CounterEntry;

public final class CommentDeleteCallback implements CommentOperation.CommentCallback {
    public final NoteDetailFragment fragment;
    public final CommentDTO comment;
    public final int position;

    public CommentDeleteCallback(NoteDetailFragment fragment, CommentDTO comment, int position) {
        this.fragment = fragment;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public final void onResult(boolean isSuccess, String traceId, String msg) {
        // traceId and msg are not used; only the success flag decides the branch.
        if (isSuccess) {
            Toast.makeText(this.fragment.getContext(), "评论删除成功", Toast.LENGTH_SHORT).show();
            this.fragment.onCommentRemoved();
            CounterEntry counter = this.fragment.commentCounter;
            // Without a counter the toast and row refresh still happen; only the count adjustment
            // is skipped.
            if (counter != null) {
                int replySize = 0;
                Integer replyCount = this.comment.replyCount;
                // A null reply count counts as zero replies.
                if (replyCount != null) {
                    replySize = replyCount;
                }
                // 删除评论，内容数量-（评论+回复总数)
                counter.increment(-(replySize + 1));
            }
            // Redrawn after the counter change so the row reflects the updated state.
            this.fragment.refreshRow(this.position, this.comment);
        } else {
            Toast.makeText(this.fragment.getContext(), "评论删除失败，请稍后重试", Toast.LENGTH_SHORT).show();
            this.fragment.refreshRow(this.position, this.comment);
        }
    }
}
