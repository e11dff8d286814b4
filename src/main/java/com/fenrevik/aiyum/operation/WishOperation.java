/*
 * Adds places to a wish list on the server, removes them, and reports each result through a
 * WishCallback. Adding sends an AddDefaultWishPostParams body and passes the response to
 * WishAddCallback. Removing sends a string map and handles the response inline. On failure it can
 * show a toast, and on success it updates WishStatusManager. confirmRemove puts a confirmation
 * dialog in front of the removal, and showToast displays the messages for these paths.
 */
package com.fenrevik.aiyum.operation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import com.fenrevik.aiyum.data.CommonResultDTO;
import com.fenrevik.aiyum.feature.dialog.YumConfirmDialog;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.network.YumNetworkErrorBase;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.foundation.ui.ToastHelper;

import java.util.HashMap;
import java.util.Map;

public final class WishOperation {

    public interface WishCallback {
        void onResult(boolean success);
    }

    @Keep
    public static class AddDefaultWishPostParams {
        public final String poiId;
        public final String fromId;
        public final int fromType;

        public AddDefaultWishPostParams(String poiId, String fromId, int fromType) {
            this.poiId = poiId;
            this.fromId = fromId;
            this.fromType = fromType;
        }
    }

    public interface WishService {
        @POST("/api/wishlist/adddefaultwishlistitem")
        Call<CommonResultDTO> addToDefaultWishList(@Body AddDefaultWishPostParams body);

        @POST("/api/wishlist/removewishlistitem")
        Call<CommonResultDTO> removeWishlistItem(@Body Map<String, String> postBody);
    }

    /**
     * The fromType code is sent to the server as it is, and WishAddCallback receives it too.
     */
    public static void addToWishList(
            String poiId,
            String fromId,
            int fromType,
            Activity activity,
            WishCallback callback) {

        // A new WishService proxy is built on every call, here and in removeFromWishList.
        WishService service = YumNetworkService.create(WishService.class);
        service.addToDefaultWishList(new AddDefaultWishPostParams(poiId, fromId, fromType))
               .enqueue(new WishAddCallback(poiId, activity, callback, fromType));
    }

    public static void removeFromWishList(String poiId, String wishlistId, boolean showToast, WishCallback callback) {
        WishService service = YumNetworkService.create(WishService.class);
        // The body is a plain map with exactly two keys, poiId and wishlistId, and each value goes
        // in as given.
        Map<String, String> postBody = new HashMap<>();
        postBody.put("poiId", poiId);
        postBody.put("wishlistId", wishlistId);
        service.removeWishlistItem(postBody).enqueue(new com.sankuai.meituan.retrofit2.h<CommonResultDTO>() {
            @Override
            public void onResponse(Call<CommonResultDTO> call, Response<CommonResultDTO> response) {
                CommonResultDTO body = response.body();
                // A missing body or a false success counts as failure. Failure logs, shows the
                // toast only when showToast is true, and then reports false.
                if (body == null || !body.success) {
                    Log.i(null, new StringBuilder("移除心愿单失败: ").append(poiId).toString());
                    if (showToast) {
                        WishOperation.showToast("取消想去失败，请稍后重试");
                    }
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    return;
                }
                Log.i(null, new StringBuilder("移除心愿单成功: ").append(poiId).toString());
                // The callback runs before WishStatusManager is set to 0 for this poiId, so
                // anything onResult reads there is not yet updated.
                if (callback != null) {
                    callback.onResult(true);
                }
                WishStatusManager.getInstance().updateStatus(poiId, 0);
            }

            @Override
            public void onFailure(Call<CommonResultDTO> call, Throwable t) {
                LogHelper.log(null, "移除心愿单网络请求失败: " + t.getMessage());
                // Both error kinds show the same text, and the failure always reaches the callback
                // as false.
                YumNetworkErrorBase error = YumNetworkService.uniformedError(t);
                if (showToast) {
                    if (error instanceof YumNetworkService.BusinessError) {
                        WishOperation.showToast("取消想去失败，请稍后重试");
                    } else {
                        WishOperation.showToast("取消想去失败，请稍后重试");
                    }
                }
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    public static void confirmRemove(Activity activity, String poiId, String wishlistId, WishCallback callback) {
        // Without an activity no dialog can be shown, so this shows the failure toast and returns
        // without calling the callback.
        if (activity == null) {
            WishOperation.showToast("取消想去失败，请稍后重试");
            return;
        }
        YumConfirmDialog.showConfirm(activity, "从想去心愿单移除?", "取消", "移除", -16777216, -65536,
                new YumConfirmDialog.ButtonCallback() {
                    @Override
                    public void onFirstClick() {
                    }

                    @Override
                    public void onSecondClick() {
                        // Only the second button removes, and always with the toast enabled. The
                        // first button does nothing, so cancelling never calls the callback.
                        WishOperation.removeFromWishList(poiId, wishlistId, true, callback);
                    }
                });
    }

    public static void showToast(String message) {
        // When the context read here is null, the message is only logged at debug level and no
        // toast appears.
        Context context = com.meituan.android.singleton.c_2.a;
        if (context == null) {
            Log.d("WishOperation", "showToast failed because context is null, message: " + message);
        } else {
            ToastHelper.showShortToast(context, message);
        }
    }
}
