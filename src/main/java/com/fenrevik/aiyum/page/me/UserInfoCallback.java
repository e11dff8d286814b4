/*
 * Receives the result of the open-id lookup that ScanQRCodeActivity.handleScanResult starts for a
 * share link. A failure is wrapped with the open id in a ScanLookupFailureCallback, and a response
 * in a FeedLoadTask. handleUserInfoResponse is the static step that turns a response into
 * navigation. A non-empty yumUserId opens the guest page and closes the scanner, and anything else
 * shows a retry toast while the scanner stays open.
 */
package com.fenrevik.aiyum.page.me;

import android.text.TextUtils;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.page.feed.FeedLoadTask;
import com.fenrevik.aiyum.page.me.ScanQRCodeActivity.UserInfoResponse;

import java.lang.ref.WeakReference;

/**
 * Both outcomes are posted through ThreadUtil.runWhenActivityAlive with the weakly held page, rather than
 * touching the page from the network callback.
 */
public final class UserInfoCallback implements Callback<UserInfoResponse> {
    public final WeakReference<ScanQRCodeActivity> activityRef;
    /**
     * The scanned open id, passed into both deferred tasks.
     */
    public final String openId;

    public UserInfoCallback(WeakReference<ScanQRCodeActivity> activityRef,
                             String openId) {
        this.activityRef = activityRef;
        this.openId = openId;
    }

    @Override
    public final void onFailure(Call<UserInfoResponse> call, Throwable throwable) {
        ThreadUtil.runWhenActivityAlive(this.activityRef,
                new ScanLookupFailureCallback(this.openId, throwable));
    }

    @Override
    public final void onResponse(Call<UserInfoResponse> call,
                                 Response<UserInfoResponse> response) {
        ThreadUtil.runWhenActivityAlive(this.activityRef,
                new FeedLoadTask(response, this.openId));
    }

    /**
     * Shows toasts, dispatches and finishes the given activity, so it must be called where
     * touching the page is allowed.
     */
    public static void handleUserInfoResponse(Response<UserInfoResponse> response,
                                 String yumUserOpenId, ScanQRCodeActivity activity) {
        if (response.isSuccessful() && response.body() != null) {
            UserInfoResponse userInfo = response.body();
            // A successful call whose body has no yumUserId is handled like a failed call. It gets
            // the same toast and the same log line with the open id, and the page stays open.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.yumUserId)) {

                android.net.Uri userProfileUri = new android.net.Uri.Builder()
                        .scheme("iyum")
                        .authority("guest")
                        .appendQueryParameter("guestUserId", userInfo.yumUserId)
                        .build();

                YumPortal.dispatch(activity, userProfileUri);

                // Finishing after the dispatch takes the scanner off the back stack, so going back
                // from the guest page does not return to it.
                activity.finish();
            } else {
                activity.showToast("扫描失败，请稍后再试");
                LogHelper.log("ScanQRCodeActivity", "扫描失败，通过 yumUserOpenId: " +
                        yumUserOpenId + " 查询 yumUserId 失败");
            }
        } else {
            activity.showToast("扫描失败，请稍后再试");
            LogHelper.log("ScanQRCodeActivity", "扫描失败，通过 yumUserOpenId: " +
                    yumUserOpenId + " 查询 yumUserId 失败");
        }
    }
}
