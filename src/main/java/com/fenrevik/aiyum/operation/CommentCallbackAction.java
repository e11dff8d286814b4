/*
 * Adapts a comment callback to an activity callback: when run with an activity, it reports success
 * with the stored comment text and a null third argument, or does nothing if no callback was
 * given.
 */
package com.fenrevik.aiyum.operation;

import android.app.Activity;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

public final class CommentCallbackAction implements ThreadUtil.ActivityCallback {

    public final CommentOperation.CommentCallback callback;

    public final String comment;

    public CommentCallbackAction(CommentOperation.CommentCallback callback, String comment) {
        this.callback = callback;
        this.comment = comment;
    }

    @Override
    public final void onActivity(Activity activity) {
        CommentOperation.CommentCallback callback = this.callback;
        String comment = this.comment;
        if (callback != null) {
            callback.onResult(true, comment, null);
        }
    }
}
