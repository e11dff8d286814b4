/*
 * Adapts a comment callback to an activity callback. When onActivity runs, it ignores the activity
 * and reports false, a null id and a null third argument.
 */
package com.fenrevik.aiyum.operation;

import android.app.Activity;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

/**
 * CommentOperation 的 Activity 评论回调
 */
public final class ActivityCommentCallback implements ThreadUtil.ActivityCallback {

    public final CommentOperation.CommentCallback callback;
    public final boolean dismissible;
    public final String parentId;

    @Override
    public final void onActivity(Activity activity) {
        callback.onResult(dismissible, parentId, null);
    }

    /**
     * Fixes dismissible to false and parentId to null, so every instance reports the same result.
     * A null callback makes onActivity throw NullPointerException.
     */
    public ActivityCommentCallback(CommentOperation.CommentCallback callback) {
        this.callback = callback;
        this.dismissible = false;
        this.parentId = null;
    }
}
