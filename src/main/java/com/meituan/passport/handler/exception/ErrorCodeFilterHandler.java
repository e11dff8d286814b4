/*
 * Chain handler that offers ApiExceptions whose code is in a configured list to the
 * ApiErrorListener, and passes all others through untouched.
 */
package com.meituan.passport.handler.exception;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.ApiErrorListener;
import com.meituan.passport.exception.ApiException;

import java.util.Arrays;
import java.util.List;

public final class ErrorCodeFilterHandler extends ApiExceptionHandler {
    public List<Integer> errorCodes;

    public ErrorCodeFilterHandler(FragmentActivity activity, ApiErrorListener apiErrorListener, Integer... numArr) {
        super(activity, apiErrorListener);
        this.errorCodes = Arrays.asList(numArr);
    }

    @Override
    public final ApiException handleApiException(ApiException apiException) {
        ApiErrorListener apiErrorListener = this.converter;
        logError(ErrorCodeFilterHandler.class, apiException);
        // The exception passes through unchanged when there is no listener, exception or code
        // list, or when its code is not listed; for example, with codes (401, 403), code 500 is
        // returned as is.
        if (apiErrorListener == null || apiException == null || this.errorCodes == null || !this.errorCodes.contains(Integer.valueOf(apiException.code))) {
            return apiException;
        }
        // A true result from onError keeps the exception in the chain, while false consumes it.
        if (apiErrorListener.onError(apiException, false)) {
            return apiException;
        }
        return null;
    }
}
