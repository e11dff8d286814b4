/*
 * Click handler whose type picks one of two actions over its two constructor objects. Type 0
 * passes the bound nearby-search suggestion to the SuggestionAdapter's onItemClick callback. Any
 * other type reports a reply click on the view holder's comment to the NoteCommentAdapter's
 * listener.
 */
package com.fenrevik.aiyum.page.locationselection;

import android.view.View;

import com.fenrevik.aiyum.data.CommentDTO;
import com.fenrevik.aiyum.data.map.v3.MapV3DTOs;
import com.fenrevik.aiyum.page.note.NoteCommentAdapter;

import kotlin.jvm.functions.Function1;

public final class ClickDispatcher implements View.OnClickListener {
    public final int type;
    public final Object first;
    public final Object second;

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                SuggestionAdapter suggestionAdapter = (SuggestionAdapter) this.first;
                MapV3DTOs.NearbySearchSuggestionDTO suggestion = (MapV3DTOs.NearbySearchSuggestionDTO) this.second;
                Function1 clickListener = suggestionAdapter.onItemClick;
                // With no callback set, the click is ignored.
                if (clickListener != null) {
                    clickListener.invoke(suggestion);
                }
                return;
            }
            default: {
                NoteCommentAdapter.CommentViewHolder holder = (NoteCommentAdapter.CommentViewHolder) this.first;
                NoteCommentAdapter commentAdapter = (NoteCommentAdapter) this.second;
                CommentDTO comment = holder.comment;
                // The comment is read from the holder at click time, so a rebound holder reports
                // its latest comment; a null comment or listener does nothing.
                if (comment != null) {
                    NoteCommentAdapter.CommentActionListener listener = commentAdapter.listener;
                    if (listener != null) {
                        listener.onReplyToCommentClicked(comment);
                    }
                }
                return;
            }
        }
    }

    public ClickDispatcher(Object first, Object second, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
    }
}
