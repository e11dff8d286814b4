/*
 * Runnable that reports false, a null id and a null third argument to its callback when run. The
 * constructor fixes both stored values.
 */
package com.fenrevik.aiyum.operation;

/**
 * CommentOperation 的单独评论 Runnable
 */
public final class CommentRunnable implements Runnable {
    public final CommentOperation.CommentCallback callback;
    public final boolean dismissible;
    public final String parentId;

    @Override
    public final void run() {
        this.callback.onResult(this.dismissible, this.parentId, null);
    }

    public CommentRunnable(CommentOperation.CommentCallback callback) {
        this.callback = callback;
        this.dismissible = false;
        this.parentId = null;
    }
}
