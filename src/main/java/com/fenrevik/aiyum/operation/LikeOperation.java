/*
 * Sends one like or unlike request and reports success as a single boolean through a LikeCallback.
 * like builds a LikeService proxy on each call and maps the unlike flag to an operation code. It
 * then enqueues the request and turns either the response or the failure into that boolean.
 */
package com.fenrevik.aiyum.operation;

import android.util.Log;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import com.fenrevik.aiyum.data.CommonResultDTO;
import com.fenrevik.aiyum.data.LikeOperateDTO;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.network.YumNetworkErrorBase;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;

public final class LikeOperation {

    public interface LikeCallback {
        void onResult2(boolean success);
    }

    public interface LikeService {
        @POST("/api/like/operate")
        Call<CommonResultDTO> operateLike(@Body LikeOperateDTO body);
    }

    public static void like(
            String contentId,
            boolean unlike,
            String targetId,
            int targetType,
            String fromSource,
            LikeCallback callback) {

        LikeService service = YumNetworkService.create(LikeService.class);
        // unlike=true sends opType 0 and false sends 1. LikeTask passes its state's enabled flag
        // as unlike, so enabled=true sends 0.
        int opType;
        if (unlike) {
            opType = 0;
        } else {
            opType = 1;
        }

        service.operateLike(
                new LikeOperateDTO(contentId, opType, targetId, targetType, fromSource))
                .enqueue(new com.sankuai.meituan.retrofit2.h<CommonResultDTO>() {
                    @Override
                    public void onResponse(Call<CommonResultDTO> call, Response<CommonResultDTO> response) {
                        CommonResultDTO body = response.body();
                        // Only a body whose success is Boolean.TRUE counts; a null body, or a
                        // success that is false or null, reports false.
                        if (body == null || !Boolean.TRUE.equals(body.success)) {
                            Log.i("LikeOperation", new StringBuilder("点赞操作失败: contentId=").append(contentId)
                                    .append(", targetId=").append(targetId).toString());
                            // The callback is invoked directly on whichever thread delivers this
                            // response, with no handoff to the main looper. A null callback is
                            // skipped.
                            if (callback != null) {
                                callback.onResult2(false);
                            }
                            return;
                        }
                        Log.i("LikeOperation", new StringBuilder("点赞操作成功: contentId=").append(contentId)
                                .append(", targetId=").append(targetId).toString());
                        if (callback != null) {
                            callback.onResult2(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResultDTO> call, Throwable t) {
                        // The failure is normalized so its code and message can be logged, but the
                        // caller only ever sees false.
                        YumNetworkErrorBase error = YumNetworkService.uniformedError(t);
                        LogHelper.log("LikeOperation", "Error. Code: " + error.getCode() + ", Msg: " + error.getMessage());
                        if (callback != null) {
                            callback.onResult2(false);
                        }
                    }
                });
    }
}
