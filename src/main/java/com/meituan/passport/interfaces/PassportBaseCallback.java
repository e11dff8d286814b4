/*
 * Turns every failure of a network call into one ApiException that subclasses receive through
 * onApiException, carrying a message the user can read. Subclasses handle successes in onResponse.
 * onFailure is final, so the conversion and logging below run for every failure.
 */
package com.meituan.passport.interfaces;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.passport.StringRes2;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.Utils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.h;

import java.io.IOException;

public abstract class PassportBaseCallback<T> implements h<T> {

    @Override
    public abstract void onResponse(Call<T> call, Response<T> response);

    public abstract void onApiException(Call<T> call, @NonNull ApiException exception);

    @Override
    public final void onFailure(final Call<T> call, final Throwable exception) {
        final ApiException apiException;
        String msg = "";
        // A null throwable still reaches the subclass as a failure with code -999, and the method
        // returns before the common logging below.
        if (exception == null) {
            apiException = new ApiException("unKnow_exception", -999, "unKnown_type");
            onApiException(call, apiException);
            PassportLog.logMessage("PassportBaseCallback.onFailure", "exception is null", "");
            return;
        }
        // An ApiException, thrown directly or wrapped as the cause, is passed on unchanged with
        // its own code and message.
        if (exception instanceof ApiException) {
            apiException = (ApiException) exception;
        } else if (exception.getCause() instanceof ApiException) {
            apiException = (ApiException) exception.getCause();
        } else {
            // Any other throwable is wrapped with code 0 and a localized text picked by kind. An
            // IOException whose message equals the timeout string becomes the network error text;
            // after that the rate-limit, clock-error and generic IO texts are tried in that order.
            msg = exception.getMessage();
            String errorText;
            if (exception instanceof IOException
                    && TextUtils.equals(exception.getMessage(), Utils.getString(StringRes2.passport_network_timeout))) {
                errorText = Utils.getString(StringRes2.passport_network_error);
            } else if (exception instanceof com.sankuai.meituan.retrofit2.exception.c_2
                    && ((com.sankuai.meituan.retrofit2.exception.c_2) exception).a == 10) {
                // 错误码10表示被限流
                errorText = Utils.getString(StringRes2.passport_login_tips_traffic_limit);
            } else if (Utils.isClockError(exception)) {
                errorText = Utils.getString(StringRes2.passport_login_tips_system_clock_error);
            } else {
                errorText = Utils.getString(StringRes2.passport_tips_io_error);
            }
            apiException = new ApiException(errorText, exception, 0, "");
        }
        final String codeStr = "exception code = " + apiException.code
                + ", exception msg = " + apiException.getMessage();
        PassportLog.logMessage("PassportBaseCallback.onFailure", codeStr, "throwable message = " + msg);
        onApiException(call, apiException);
    }
}
