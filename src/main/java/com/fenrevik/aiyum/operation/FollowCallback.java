/*
 * Turns the reply to a follow or unfollow request into a boolean outcome for an optional listener.
 * Success needs both a body and a success flag equal to TRUE. Any other reply, and any transport
 * failure, shows a toast on the UI thread and reports false.
 */
package com.fenrevik.aiyum.operation;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.data.CommonResultDTO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.ui.ToastHelper;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;

public final class FollowCallback implements com.sankuai.meituan.retrofit2.h<CommonResultDTO> {

    public final FollowOperation.FollowResultListener listener;

    public FollowCallback(FollowOperation.FollowResultListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResponse(Call<CommonResultDTO> call, Response<CommonResultDTO> response) {
        CommonResultDTO body = response.body();
        // A missing body or a null or false success flag all take the failure path below.
        if (body != null && Boolean.TRUE.equals(body.success)) {
            FollowOperation.FollowResultListener listener = this.listener;
            if (listener != null) {
                listener.onResult(true);
                return;
            }
            return;
        }
        // Posted through runOnUiThread, so the toast is shown from the UI thread whichever thread
        // delivers the response.
        ThreadUtil.runOnUiThread(() -> ToastHelper.showShortToast(com.meituan.android.singleton.c_2.a, "操作失败，请稍后重试"));
        FollowOperation.FollowResultListener listener = this.listener;
        if (listener != null) {
            listener.onResult(false);
        }
    }

    @Override
    public final void onFailure(Call<CommonResultDTO> call, Throwable th) {
        Throwable error = YumNetworkService.uniformedError(th);
        // Only business and decoding errors show their own message. Any other error shows the
        // generic failure text, though its message is still written to the log below.
        String message = error instanceof YumNetworkService.BusinessError ? error.getMessage()
                : error instanceof YumNetworkService.DecodingError ? error.getMessage()
                : "操作失败，请稍后重试";
        ThreadUtil.runOnUiThread(() -> ToastHelper.showShortToast(com.meituan.android.singleton.c_2.a, message));
        LogHelper.log("FollowOperation", "关注操作失败: " + error.getMessage());
        FollowOperation.FollowResultListener listener = this.listener;
        if (listener != null) {
            listener.onResult(false);
        }
    }
}
