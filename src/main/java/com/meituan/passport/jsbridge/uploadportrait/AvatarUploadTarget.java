/*
 * Uploads a bitmap that the image loader has finished loading as the user's avatar. onSizeRequest
 * tells the loader the wanted size. onBitmapLoaded scales the image, encodes it as JPEG and builds
 * a multipart request from the image, an avatar-type part, the base params and the login token,
 * then enqueues it behind a loading dialog. Load failures and upload results go back through the
 * same callback, which every use casts to UploadPortraitJSHandler.UploadResultCallback.
 */
package com.meituan.passport.jsbridge.uploadportrait;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.meituan.android.common.sniffer.EventReporter;
import com.meituan.passport.UserCenter;
import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.dialogs.DialogUtils;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.ChainNode;
import com.meituan.passport.handler.exception.ActivityExceptionHandler;
import com.meituan.passport.handler.exception.ExceptionHandlerBase;
import com.meituan.passport.handler.exception.NetworkErrorHandler;
import com.meituan.passport.StringRes2;
import com.meituan.passport.plugins.BitmapTarget;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.BaseParams;
import com.meituan.passport.pojo.request.RequestParams;
import com.meituan.passport.utils.ApiFactories;
import com.meituan.passport.utils.AvatarUploadCallback;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.Utils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.e0;
import com.sankuai.meituan.retrofit2.m0;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorProvider;
import com.squareup.picasso.SizeReadyCallback;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Set;

public final class AvatarUploadTarget extends BitmapTarget {
    /**
     * Pixel size handed to the loader by onSizeRequest; the upload below scales separately to
     * 120dp, so these two sizes are independent.
     */
    public int width = 120, height = 120;
    public FragmentActivity activity;
    /**
     * Must be an UploadPortraitJSHandler.UploadResultCallback, because every use casts it to that
     * type; null means results are silently dropped.
     */
    public Callback2 callback;

    public AvatarUploadTarget(FragmentActivity activity, Callback2 callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public interface Callback2 {
    }

    @Override
    public final void onLoadFailed() {
        // A failed load ends the flow here with error code -11; nothing is uploaded.
        PassportLog.logMessage("ReSizeDownload.onLoadFailed", "crop image load failed", "");
        EventReporter.report("default", "homepage", "avatar", "裁剪失败", "图片加载失败");
        if (callback != null) {
            ((UploadPortraitJSHandler.UploadResultCallback) callback).onError(-11, "裁剪图片加载失败");
        }
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        // 超过 1MB 时提示图片过大
        if (bitmap.getRowBytes() * bitmap.getHeight() / 1024 > 1024) {
            if (callback != null) {
                String message = activity.getString(StringRes2.passport_pic_too_large);
                ((UploadPortraitJSHandler.UploadResultCallback) callback).onError(-10, message);
            }
        }

        ICallbackBase<User> callback = new ICallbackBase<User>() {
            @Override
            public final void onFailed(Throwable t) {
                // Unwraps an ApiException given directly or as the cause; any other failure
                // becomes code -999 with an empty message.
                ApiException e;
                if (t instanceof ApiException) {
                    e = (ApiException) t;
                } else if (t != null && t.getCause() instanceof ApiException) {
                    e = (ApiException) t.getCause();
                } else {
                    e = null;
                }
                if (AvatarUploadTarget.this.callback != null) {
                    ((UploadPortraitJSHandler.UploadResultCallback) AvatarUploadTarget.this.callback).onError(e != null ? e.code : -999, e != null ? e.getMessage() : "");
                }
            }

            @Override
            public final void onSuccess(User user) {
                if (AvatarUploadTarget.this.callback != null) {
                    // A successful call that carries no user is still reported as an error, code
                    // -8.
                    if (user == null) {
                        String message = AvatarUploadTarget.this.activity.getString(StringRes2.passport_portrait_abnormal);
                        ((UploadPortraitJSHandler.UploadResultCallback) AvatarUploadTarget.this.callback).onError(-8, message);
                    } else {
                        ((UploadPortraitJSHandler.UploadResultCallback) AvatarUploadTarget.this.callback).handler.jsCallback();
                        SkyeyeMonitorProvider.reportEvent("biz_passport", "change_portrait", "change_portrait_success", null);
                    }
                }
            }
        };

        FragmentActivity activity = this.activity;
        // Scales to a 120dp square in pixels whatever the source aspect ratio, without filtering,
        // then encodes at JPEG quality 75.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, Utils.dpToPx(activity, 120f), Utils.dpToPx(activity, 120f), false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
        byte[] data = out.toByteArray();
        if (activity == null) {
            return;
        }
        UserCenter userCenter = UserCenter.getInstance(activity);
        // Without a logged-in user the method only logs and returns, so the callback receives
        // neither success nor error.
        if (userCenter == null || !userCenter.isLogin()) {
            PassportLog.logMessage(
                    "NetUtils.updateUserAvatarPicture",
                    "userCenter is null or user is not login",
                    String.format("userCenter is null ? [%s]", userCenter == null) + ", " + String.format("user is login ? [%s]", userCenter != null && userCenter.isLogin())
            );
            return;
        }
        PassportLog.logMessage("updateUserAvatarPicture.new", "user is login", "true");

        // Image part named "pic" with file name image.jpg, built from the compressed JPEG bytes.
        e0.b_2 pic = e0.b_2.b("pic", "image.jpg", m0.c(data, "image/jpg"));

        byte[] b;
        try {
            b = "255".getBytes("US-ASCII");
        } catch (UnsupportedEncodingException ignored) {
            b = new byte[0];
        }
        // Avatar-type part sent as the ASCII bytes of the literal; if the charset is unsupported
        // an empty body is sent instead.
        e0.b_2 type = e0.b_2.b("avatartype", null, m0.c(b, "US-ASCII"));

        BaseParams params = new BaseParams();
        HashMap<String, RequestBody> paramsMap = new HashMap<>();
        Set<String> keySet = params.getParamMap().keySet();
        // Each base parameter is sent as a UTF-8 text part keyed by its name.
        for (String key : keySet) {
            paramsMap.put(key, m0.c(params.getParamMap().get(key).toString().getBytes(Charset.forName("UTF-8")), "multipart/form-data"));
        }
        // Put after the base params, so it replaces any "token" key they already added.
        paramsMap.put("token", m0.c(UserCenter.getInstance(activity).getUser().token.getBytes(Charset.forName("UTF-8")), "multipart/form-data"));

        ChainNode.ChainBuilder chainBuilder = ChainNode.ChainBuilder.create();
        chainBuilder.append(new ActivityExceptionHandler(activity, null));
        chainBuilder.append(new NetworkErrorHandler(activity, null));
        // The chain head, the activity handler, is passed on so AvatarUploadCallback can route
        // failures through both handlers.
        ExceptionHandlerBase exceptionHandler = (ExceptionHandlerBase) chainBuilder.head;
        Call<User> call = ApiFactories.getOpenApi().uploadUserAvatarPicture(paramsMap, type, pic);
        WeakReference<FragmentManager> fragmentManager = new WeakReference<>(activity.getSupportFragmentManager());
        // The dialog opens before the call is queued; the same weak FragmentManager reference is
        // handed to AvatarUploadCallback.
        DialogUtils.showLoading(fragmentManager.get(), StringRes2.passport_upload_user_profile_photo_loading);
        call.enqueue(new AvatarUploadCallback(callback, activity, fragmentManager, exceptionHandler));
    }

    @Override
    public final void onSizeRequest(SizeReadyCallback cb) {
        // Reports the fixed width and height, 120 by 120 unless changed.
        cb.b(width, height);
    }
}
