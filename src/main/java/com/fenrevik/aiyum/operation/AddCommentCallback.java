/*
 * Handles the outcome of an add-comment request. Network errors, business errors and a response
 * without a comment id are logged and passed to CommentOperation.notifyFailure. A response
 * carrying a comment id is logged twice and delivered to the caller's callback together with the
 * DTO. Delivery goes through ThreadUtil.runWhenActivityAlive when an activity is held, and is
 * otherwise posted to the main looper. The constructor always leaves the activity null and the
 * subject type at 1, so instances built with it take the main-looper path.
 */
package com.fenrevik.aiyum.operation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.data.AddCommentDTO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;

import java.lang.ref.WeakReference;

/**
 * CommentOperation 的添加评论网络回调
 */
public final class AddCommentCallback implements com.sankuai.meituan.retrofit2.h<AddCommentDTO> {
    public final String _subjectId;
    public final int _commentType;
    public final int _subjectType;
    public final String _parentCommentId;
    public final Activity _activity;
    public final CommentOperation.CommentCallback _callback;

    @Override
    public final void onFailure(Call<AddCommentDTO> call, Throwable throwable) {
        // The raw throwable is mapped first, so the BusinessError check tests the mapped type.
        // That check only chooses the log prefix; both branches then report the same failure.
        Throwable error = YumNetworkService.uniformedError(throwable);
        if (error instanceof YumNetworkService.BusinessError) {
            StringBuilder message = new StringBuilder("评论操作业务异常: ");
            LogHelper.log("CommentOperation", message.append(error.getMessage()).toString());
        } else {
            StringBuilder message = new StringBuilder("评论操作网络异常: ");
            LogHelper.log("CommentOperation", message.append(error.getMessage()).toString());
        }

        // Both error branches end here, so the caller hears of a failure whatever its kind.
        CommentOperation.notifyFailure(_callback, _activity);
    }

    @Override
    public final void onResponse(Call<AddCommentDTO> call, Response<AddCommentDTO> response) {
        AddCommentDTO dto = response.body();
        // Success needs both a body and a non-null commentId. A body without an id is treated as a
        // failure in the else branch.
        if (dto != null && dto.commentId != null) {
            StringBuilder successMessage = new StringBuilder("评论操作成功: subjectId=").append(this._subjectId).append(", commentType=");
            successMessage.append(this._commentType).append(", commentId=");
            Log.i("CommentOperation", successMessage.append(dto.commentId).toString());
            String subjectId = this._subjectId;
            int subjectType = this._subjectType;
            int commentType = this._commentType;
            String parentCommentId = this._parentCommentId;
            String commentId = dto.commentId;
            StringBuilder stateMessage = new StringBuilder("更新本地评论状态: subjectId=").append(subjectId).append(", subjectType=").append(subjectType);
            stateMessage.append(", commentType=").append(commentType);
            stateMessage.append(", parentCommentId=").append(parentCommentId).append(", commentId=");
            Log.i("CommentOperation", stateMessage.append(commentId).toString());
            if (this._activity != null) {
                // Only a weak reference to the activity is handed on, so a delivery that is still
                // waiting does not keep the activity from being collected.
                WeakReference reference = new WeakReference<>(this._activity);
                ThreadUtil.runWhenActivityAlive(reference, new CommentSuccessCallback(this._callback, dto));
            } else {
                (new Handler(Looper.getMainLooper())).post(new com.meituan.msi.api.component.input.UiActionRunnable(this._callback, dto, 3));
            }
        } else {
            StringBuilder failureMessage = new StringBuilder("评论操作失败: subjectId=").append(this._subjectId);
            failureMessage.append(", 返回数据异常");
            LogHelper.log("CommentOperation", failureMessage.toString());
            CommentOperation.notifyFailure(this._callback, this._activity);
        }

    }

    public AddCommentCallback(String subjectId, int commentType, String parentCommentId, CommentOperation.CommentCallback callback) {
        this._subjectId = subjectId;
        this._commentType = commentType;
        // Every instance built here has subjectType 1 and a null activity. As a result, the state
        // log always shows subjectType=1, and success is always posted to the main looper.
        this._subjectType = 1;
        this._parentCommentId = parentCommentId;
        this._activity = null;
        this._callback = callback;
    }
}
