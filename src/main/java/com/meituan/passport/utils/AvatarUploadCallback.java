/*
 * Handles the server reply to an avatar upload. On success it copies the new avatar type, avatar
 * URL and token from the response into the cached user, saves that user through UserCenter,
 * updates the avatar kept by SsoHelper and then notifies the caller. On failure it optionally
 * passes the error to an exception handler and notifies the caller. Every path dismisses the
 * dialog through DialogUtils when the FragmentManager is still reachable.
 */
package com.meituan.passport.utils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.meituan.passport.UserCenter;
import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.dialogs.DialogUtils;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.exception.ExceptionHandlerBase;
import com.meituan.passport.pojo.User;
import com.meituan.passport.sso.SsoHelper;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseCollector;

import java.lang.ref.WeakReference;

public final class AvatarUploadCallback implements ResponseCollector<User> {

    /**
     * The hosting activity, passed as the Context to UserCenter and SsoHelper.
     */
    public final FragmentActivity fragmentManager;
    public final ICallbackBase callback;
    /**
     * Held weakly so this callback does not keep the FragmentManager alive; each use checks get()
     * again.
     */
    public final WeakReference<FragmentManager> fragmentManagerRef;
    public final ExceptionHandlerBase errorHandler;

    /**
     * @param managerRef             不为null时用来关闭dialog
     * @param fragmentManagerWeakRef 用作上下文，来取UserCenter等的实例
     * @param conflictHandler        错误处理的方式，可选
     */
    public AvatarUploadCallback(ICallbackBase callback,
                                FragmentActivity fragmentManagerWeakRef,
                                WeakReference<FragmentManager> managerRef,
                                ExceptionHandlerBase conflictHandler) {
        this.callback = callback;
        this.fragmentManager = fragmentManagerWeakRef;
        fragmentManagerRef = managerRef;
        errorHandler = conflictHandler;
    }

    @Override
    public final void onFailure(Call<User> call, Throwable th) {
        PassportLog.logMessage("NetUtils.startUploadUserAvatarPictureCall", "uploadUserAvatarPicture  exception", th != null ? th.getMessage() : "");
        if (errorHandler != null) {
            // The unwrapped ApiException is also what the callback receives below, but only when
            // an error handler is set; without one the callback gets the original throwable.
            if (th != null && th.getCause() instanceof ApiException) {
                th = th.getCause();
            }
            errorHandler.handleAndContinue(th);
        }
        if (callback != null) {
            callback.onFailed(th);
        }
        if (fragmentManagerRef != null && fragmentManagerRef.get() != null) {
            DialogUtils.dismissDialog(fragmentManagerRef.get());
        }
    }

    @Override
    public final void onResponse(Call<User> call, Response<User> response) {
        if (response == null || !response.isSuccessful() || response.body() == null) {

            if (callback != null) {
                // An unsuccessful or empty response reaches the caller as onFailed with a null
                // throwable, so callbacks must accept null.
                callback.onFailed(null);
            }
            if (fragmentManagerRef != null && fragmentManagerRef.get() != null) {
                DialogUtils.dismissDialog(fragmentManagerRef.get());
            }

            return;
        }
        User avatarUser = response.body();

        PassportLog.logMessage("NetUtils.startUploadUserAvatarPictureCall", "uploadUserAvatarPicture response", "is successful");
        UserCenter userCenter = UserCenter.getInstance(fragmentManager);
        User user = userCenter.getUser();
        // With no cached user the profile is left untouched, but the caller is still told of
        // success.
        if (user != null) {
            user.avatartype = avatarUser.avatartype;
            user.avatarurl = avatarUser.avatarurl;
            user.token = avatarUser.token;
            userCenter.updateUserInfo(user);
            SsoHelper.updateAvatarUrl(fragmentManager, user.mobile, user.avatarurl);
            // The token is logged only as a mask.
            PassportLog.logMessage("UserAvatarUtils.startUploadUserAvatarPictureCall", "updateUserInfo", "avatartype = " + user.avatartype + ", avatarurl = " + user.avatarurl + ", token = " + (user.token != null ? "***" : null));
        }
        if (callback != null) {
            // Receives the response body, not the merged cached user.
            callback.onSuccess(avatarUser);
        }
        if (fragmentManagerRef != null && fragmentManagerRef.get() != null) {
            DialogUtils.dismissDialog(fragmentManagerRef.get());
        }
    }
}
