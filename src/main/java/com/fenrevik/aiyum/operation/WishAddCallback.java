/*
 * Handles the result of adding a wish to the default list. Success needs a body whose success flag
 * is set. On success it sets the wish's status to 1 in WishStatusManager, shows the saved-tip
 * dialog and the push guide when an activity is held, and reports true. Network and response
 * failures report false and show a toast unless source is 8.
 */
package com.fenrevik.aiyum.operation;

import android.app.Activity;
import android.util.Log;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.data.CommonResultDTO;
import com.fenrevik.aiyum.feature.dialog.YumWishSavedTipDialog;
import com.fenrevik.aiyum.feature.push.PushGuide;
import com.fenrevik.aiyum.foundation.log.LogHelper;

/**
 * WishOperation 的添加操作网络回调
 */
public final class WishAddCallback implements com.sankuai.meituan.retrofit2.h<CommonResultDTO> {
    public final String wishId;
    public final Activity activity;
    public final WishOperation.WishCallback callback;
    public final int source;

    @Override
    public final void onFailure(Call<CommonResultDTO> call, Throwable throwable) {
        Throwable t = throwable;
        StringBuilder sb = new StringBuilder("添加到默认心愿单网络请求失败: ");
        Log.e(null, sb + t.getMessage(), t);
        // Source 8 suppresses only the toast; the callback still receives false.
        if (source != 8) {
            WishOperation.showToast("添加想去失败，请稍后再试");
        }
        // The callback is optional on every path and is skipped when null.
        if (callback != null) {
            callback.onResult(false);
        }
    }

    @Override
    public final void onResponse(Call<CommonResultDTO> call, Response<CommonResultDTO> response) {
        CommonResultDTO result = response.body();
        // A null body goes to the failure branch instead of throwing.
        if (result != null && result.success) {
            LogHelper.log(null, new StringBuilder("添加到默认心愿单成功: ").append(wishId).toString());
            WishStatusManager.getInstance().updateStatus(wishId, 1);
            // Without an activity, the status is still updated and the callback still called; only
            // the dialog and the push guide are skipped.
            if (activity != null) {
                YumWishSavedTipDialog.show(activity, wishId);
                PushGuide.INSTANCE.show(activity, PushGuide.Scene.WISH);
            }
            if (callback != null) {
                callback.onResult(true);
            }
        } else {
            StringBuilder message = new StringBuilder("添加到默认心愿单失败: ");
            Log.i(null, message.append(wishId).toString());
            if (source != 8) {
                WishOperation.showToast("添加想去失败，请稍后再试");
            }
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    public WishAddCallback(String wishId, Activity activity, WishOperation.WishCallback callback, int source) {
        this.wishId = wishId;
        this.activity = activity;
        this.callback = callback;
        this.source = source;
    }
}
