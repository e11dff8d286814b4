/*
 * Adapts a network call for a User to the caller's ICallbackBase held in a CallbackHolder. API
 * exceptions are forwarded as failures. A response is passed on as a success only when it is
 * non-null, successful and has a body; otherwise a generic unknown-error ApiException is sent. A
 * null callback silently drops every outcome.
 */
package com.meituan.passport.handler;

import androidx.annotation.NonNull;

import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.ExceptionClassifier;
import com.meituan.passport.interfaces.PassportBaseCallback;
import com.meituan.passport.pojo.User;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;

public final class UserCallback extends PassportBaseCallback<User> {
    public final CallbackHolder holder;

    public UserCallback(CallbackHolder callbackHolder) {
        this.holder = callbackHolder;
    }

    @Override
    public final void onApiException(Call<User> call, @NonNull ApiException apiException) {
        ICallbackBase<User> iCallbackBase = this.holder.callback;
        if (iCallbackBase != null) {
            iCallbackBase.onFailed(apiException);
        }
    }

    @Override
    public final void onResponse(Call<User> call, Response<User> response) {
        if (this.holder.callback == null) {
            return;
        }
        // Code -1 with type unKnown_type marks this synthetic failure, and its message is taken
        // from ExceptionClassifier.unknownError().
        if (response == null || !response.isSuccessful() || response.body() == null) {
            this.holder.callback.onFailed(new ApiException(ExceptionClassifier.unknownError().getMessage(), -1, "unKnown_type"));
            return;
        }
        this.holder.callback.onSuccess(response.body());
    }
}
