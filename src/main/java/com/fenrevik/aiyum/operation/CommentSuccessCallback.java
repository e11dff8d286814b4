/*
 * Delivers a successful add-comment result once an activity callback fires. It passes true, the
 * DTO's commentId and its publishLocation to the comment callback, and does not use the activity
 * argument.
 */
package com.fenrevik.aiyum.operation;

import android.app.Activity;

import com.fenrevik.aiyum.data.AddCommentDTO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

/**
 * CommentOperation 的评论成功回调
 */
public final class CommentSuccessCallback implements ThreadUtil.ActivityCallback {

    public final CommentOperation.CommentCallback callback;
    public final AddCommentDTO dto;

    public CommentSuccessCallback(CommentOperation.CommentCallback callback, AddCommentDTO dto) {
        this.callback = callback;
        this.dto = dto;
    }

    @Override
    public final void onActivity(Activity activity) {
        CommentOperation.CommentCallback commentCallback = this.callback;
        AddCommentDTO result = this.dto;
        // Only the callback is null-checked. The dto is read unconditionally, so a null dto throws
        // here.
        if (commentCallback != null) {
            commentCallback.onResult(true, result.commentId, result.publishLocation);
        }
    }
}
