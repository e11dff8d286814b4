/*
 * Validates and sends requests to add or delete a comment, and reports each outcome through a
 * CommentCallback. Posting uses the shared CommentClient proxy and hands the response to
 * AddCommentCallback. Deleting builds its own CommentService proxy and handles the response
 * inline. Failures in these methods end in notifyFailure. Every check runs before a request is
 * made, so a rejected call sends nothing over the network.
 */
package com.fenrevik.aiyum.operation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import com.fenrevik.aiyum.data.AddCommentDTO;
import com.fenrevik.aiyum.data.AddCommentRequest;
import com.fenrevik.aiyum.data.CommonResultDTO;
import com.fenrevik.aiyum.data.DeleteCommentRequest;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;

import java.lang.ref.WeakReference;
import java.util.UUID;

public final class CommentOperation {

    /**
     * Within this class, commentId is set only on a successful delete, and message is always
     * passed as null.
     */
    public interface CommentCallback {
        void onResult(boolean success, String commentId, String message);
    }

    public interface CommentService {
        @POST("/api/comment/addcomment")
        Call<AddCommentDTO> addComment(@Body AddCommentRequest request);

        @POST("/api/comment/deletecomment")
        Call<CommonResultDTO> deleteComment(@Body DeleteCommentRequest request);
    }

    public static void postComment(
            String subjectId,
            int subjectTypeInt,
            String parentCommentId,
            String toUserId,
            String content,
            CommentCallback callback) {

        // The checks run in order: subject id, then login, then content, and the first one that
        // fails stops the call. These failures pass no activity, so the callback is posted to the
        // main looper.
        if (subjectId.isEmpty()) {
            LogHelper.log("CommentOperation", "评论操作失败：主体ID为空");
            notifyFailure(callback, null);
            return;
        }

        AccountManager accountManager = AccountManager.INSTANCE;
        String userId = accountManager.getUserId();
        if (userId == null || userId.isEmpty()) {
            LogHelper.log("CommentOperation", "评论操作失败：当前用户未登录");
            notifyFailure(callback, null);
            return;
        }

        if (content == null || content.trim().isEmpty()) {
            LogHelper.log("CommentOperation", "评论操作失败：评论内容为空");
            notifyFailure(callback, null);
            return;
        }

        AddCommentRequest request = new AddCommentRequest();
        request.subjectId = subjectId;
        // subjectType is fixed at 1 here, and the caller's subjectTypeInt goes into commentType
        // instead.
        request.subjectType = 1;
        request.commentType = subjectTypeInt;
        request.parentCommentId = parentCommentId;
        request.fromUserId = accountManager.getUserId();
        request.toUserId = toUserId;
        // The trimmed text is what gets sent, so "  nice  " goes out as "nice". The blank check
        // above has already rejected content that trims to empty.
        request.commentContent = content.trim();
        request.commentTimeStamp = System.currentTimeMillis();
        request.source = 1;
        // A new random UUID is made on each call, so a repeated postComment carries a different id
        // each time.
        request.uniqueRequestId = UUID.randomUUID().toString();

        CommentClient.service.addComment(request).enqueue(
                new AddCommentCallback(subjectId, subjectTypeInt, parentCommentId, callback));
    }

    public static void deleteComment2(Activity activity, String subjectId, String commentId, CommentCallback callback) {
        // Unlike postComment, this method null-checks both ids and passes the activity on to
        // notifyFailure.
        if (subjectId == null || subjectId.isEmpty()) {
            LogHelper.log("CommentOperation", "评论删除失败：主体ID为空");
            notifyFailure(callback, activity);
            return;
        }

        if (commentId == null || commentId.isEmpty()) {
            LogHelper.log("CommentOperation", "评论删除失败：评论ID为空");
            notifyFailure(callback, activity);
            return;
        }

        AccountManager accountManager = AccountManager.INSTANCE;
        String userId = accountManager.getUserId();
        if (userId == null || userId.isEmpty()) {
            LogHelper.log("CommentOperation", "评论删除失败：当前用户未登录");
            notifyFailure(callback, activity);
            return;
        }

        CommentService service = YumNetworkService.create(CommentService.class);
        DeleteCommentRequest request = new DeleteCommentRequest();
        request.subjectId = subjectId;
        request.commentId = commentId;

        service.deleteComment(request).enqueue(new com.sankuai.meituan.retrofit2.h<CommonResultDTO>() {
            @Override
            public void onResponse(Call<CommonResultDTO> call, Response<CommonResultDTO> response) {
                CommonResultDTO body = response.body();
                // A missing body, or a success field that is false or null, counts as failure;
                // only Boolean.TRUE counts as success.
                if (body == null || !Boolean.TRUE.equals(body.success)) {
                    LogHelper.log("CommentOperation", "评论删除失败: subjectId=" + subjectId + ", commentId=" + commentId + ", 返回数据异常");
                    notifyFailure(callback, activity);
                    return;
                }
                Log.i("CommentOperation", new StringBuilder("评论删除成功: subjectId=").append(subjectId)
                        .append(", commentId=").append(commentId).toString());
                // Success is delivered the same way notifyFailure delivers failure: through the
                // activity when there is one, otherwise posted to the main looper. Here commentId
                // is passed back.
                if (activity != null) {
                    ThreadUtil.runWhenActivityAlive(new WeakReference<>(activity), alive -> {
                        if (callback != null) {
                            callback.onResult(true, commentId, null);
                        }
                    });
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (callback != null) {
                            callback.onResult(true, commentId, null);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<CommonResultDTO> call, Throwable t) {
                // The two branches differ only in the log text, and both report a plain failure.
                Throwable unwrapped = YumNetworkService.uniformedError(t);
                if (unwrapped instanceof YumNetworkService.BusinessError) {
                    LogHelper.log("CommentOperation", "评论删除业务异常: " + unwrapped.getMessage());
                } else {
                    LogHelper.log("CommentOperation", "评论删除网络异常: " + unwrapped.getMessage());
                }
                notifyFailure(callback, activity);
            }
        });
    }

    /**
     * A null callback makes this a no-op; otherwise the callback gets false with a null id and a
     * null message. The activity is wrapped in a WeakReference, so the pending task does not hold
     * it strongly.
     */
    public static void notifyFailure(CommentCallback callback, Activity activity) {
        if (callback == null) {
            return;
        }
        if (activity != null) {
            ThreadUtil.runWhenActivityAlive(new WeakReference<>(activity), 
                alive -> callback.onResult(false, null, null));
        } else {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(false, null, null));
        }
    }
}
