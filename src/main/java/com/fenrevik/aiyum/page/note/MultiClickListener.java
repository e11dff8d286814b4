/*
 * Click listener with two unrelated behaviours chosen by the constructor's id, taking three
 * generic slots that are cast in onClick. Id 0 reads the holder's current comment and reports a
 * reply like through the adapter's listener.
 */
package com.fenrevik.aiyum.page.note;

import android.view.View;

import com.fenrevik.aiyum.data.CommentDTO;
import com.fenrevik.aiyum.data.ReplyDTO;
import com.fenrevik.aiyum.page.poi.PoiCardView;

import java.util.Map;

/**
 * id 0 reports a like on a reply. Any other id forwards first, second and third to
 * PoiCardView.update, so they must be a PoiCardView, a Map and a String.
 */
public final class MultiClickListener implements View.OnClickListener {
    /**
     * Chooses the branch; the three slots must match the casts of that branch or onClick throws
     * ClassCastException.
     */
    public final int id;
    public final Object first;
    public final Object second;
    public final Object third;

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0: {
                NoteCommentAdapter.CommentViewHolder holder = (NoteCommentAdapter.CommentViewHolder) this.first;
                NoteCommentAdapter adapter = (NoteCommentAdapter) this.second;
                ReplyDTO reply = (ReplyDTO) this.third;
                // The comment is taken from the holder at click time, not at construction, so a
                // rebound holder reports its new comment. A holder with no comment ignores the
                // click.
                CommentDTO comment = holder.comment;
                if (comment != null) {
                    NoteCommentAdapter.CommentActionListener listener = adapter.listener;
                    if (listener != null) {
                        // The reply goes first and the comment second.
                        listener.onReplyLikeClicked(reply, comment);
                    }
                }

                return;
            }
            default:
                // The map and string are passed on unchanged, and the clicked view is not used.
                PoiCardView.update((PoiCardView) this.first, (Map) this.second, (String) this.third);
                return;
        }

    }

    /**
     * id comes last, after the three slots.
     */
    public MultiClickListener(Object first, Object second, Object third, int id) {
        this.id = id;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
