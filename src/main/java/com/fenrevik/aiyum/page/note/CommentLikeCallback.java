/*
 * Kotlin two-argument callback that writes a new like state and like count onto one comment, then
 * asks the fragment to redraw that comment.
 */
package com.fenrevik.aiyum.page.note;

import com.fenrevik.aiyum.data.CommentDTO;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CommentLikeCallback implements Function2 {
    public final CommentDTO comment;
    public final NoteDetailFragment fragment;

    @Override
    public final Object invoke(Object likedValue, Object countValue) {
        // Unboxing casts: the arguments must be a Boolean and an Integer, and a null argument
        // throws NullPointerException.
        boolean liked = (Boolean) likedValue;
        int count = (Integer) countValue;
        this.comment.like = liked;
        this.comment.likeCount = count;
        // The fields are changed before updateComment, so the redraw sees the new values.
        this.fragment.updateComment(this.comment);
        return Unit.INSTANCE;
    }

    public CommentLikeCallback(CommentDTO comment, NoteDetailFragment fragment) {
        this.comment = comment;
        this.fragment = fragment;
    }
}
