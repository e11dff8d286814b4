/*
 * One click listener class serving three owners: the int kind picks how owner and item are cast
 * and which owner callback receives the item.
 */
package com.fenrevik.aiyum.page.map.component;

import android.view.View;

import com.fenrevik.aiyum.data.search.QuerySearchSugUserDTO;
import com.fenrevik.aiyum.page.map.model.MapItem;
import com.fenrevik.aiyum.page.note.NoteCommentAdapter;
import com.fenrevik.aiyum.page.search.adapter.SearchResultAdapter;

/**
 * Click listener shared by several views; {@code kind} selects the owner type and its callback.
 */
public final class TypedClickListener implements View.OnClickListener {
    public final Object owner;
    public final Object item;
    public final int kind;

    public TypedClickListener(Object owner, Object item, int kind) {
        this.owner = owner;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // owner and item must match kind, or the casts throw ClassCastException; kind 0 expects a
        // HotPlacePanel owner and a MapItem item.
        switch (kind) {
            case 0: // HotPlacePanel: onPlaceClickedListener?.invoke(item)
                kotlin.jvm.functions.Function1 placeListener = ((HotPlacePanel) owner).onPlaceClickedListener;
                if (placeListener != null) placeListener.invoke((MapItem) item);
                break;
            case 1: // NoteCommentAdapter.CommentViewHolder — listener onAuthorClicked
                // Here the roles flip: owner is the view holder and item is the adapter whose
                // listener is called.
                NoteCommentAdapter.CommentViewHolder h = (NoteCommentAdapter.CommentViewHolder) owner;
                NoteCommentAdapter adapter = (NoteCommentAdapter) item;
                // Nothing happens until the holder has a comment bound and the adapter has a
                // listener.
                if (h.comment != null && adapter.listener != null) {
                    adapter.listener.onAuthorClicked(h.comment);
                }
                break;
            // Every kind other than 0 and 1 lands here, expecting a QueryViewHolder owner and a
            // QuerySearchSugUserDTO item.
            default: // SearchResultAdapter.QueryViewHolder: onSugUserClick?.invoke(item)
                kotlin.jvm.functions.Function1 userListener =
                    ((SearchResultAdapter.QueryViewHolder) owner).getOnSugUserClick();
                if (userListener != null) userListener.invoke((QuerySearchSugUserDTO) item);
                break;
        }
    }
}
