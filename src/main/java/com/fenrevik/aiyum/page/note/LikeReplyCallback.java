/*
 * Kotlin two-argument callback that writes a new like state and like count onto one reply, then
 * redraws the comment that holds that reply.
 */
package com.fenrevik.aiyum.page.note;

import com.fenrevik.aiyum.data.CommentDTO;
import com.fenrevik.aiyum.data.ReplyDTO;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LikeReplyCallback implements Function2 {
    public final ReplyDTO reply;
    public final NoteDetailFragment fragment;
    public final CommentDTO comment;

    @Override
    public final Object invoke(Object likedValue, Object countValue) {
        // Unboxing casts: the arguments must be a Boolean and an Integer, and null throws
        // NullPointerException.
        boolean liked = (Boolean) likedValue;
        int count = (Integer) countValue;
        this.reply.like = liked;
        this.reply.likeCount = count;
        // The fragment is given the parent comment, not the reply, because updateComment takes a
        // comment. The reply's new values show when that comment is redrawn.
        this.fragment.updateComment(this.comment);
        return Unit.INSTANCE;
    }

    public LikeReplyCallback(ReplyDTO reply, NoteDetailFragment fragment, CommentDTO comment) {
        this.reply = reply;
        this.fragment = fragment;
        this.comment = comment;
    }
}
