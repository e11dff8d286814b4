/*
 * Base for chain handlers that act only on ApiException. handleException narrows the type and
 * delegates to handleApiException, while any other throwable is returned unchanged so that the
 * next node still sees it.
 */
package com.meituan.passport.handler.exception;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.ApiErrorListener;
import com.meituan.passport.exception.ApiException;

public abstract class ApiExceptionHandler extends ExceptionHandlerBase {
    /**
     * Return the exception to pass it on, or null to mark it consumed, which stops handleWithNext
     * from calling later nodes.
     */
    public abstract ApiException handleApiException(ApiException apiException);

    public ApiExceptionHandler(Fragment fragment, ApiErrorListener apiErrorListener) {
        super(fragment, apiErrorListener);
    }

    public ApiExceptionHandler(FragmentActivity activity, ApiErrorListener apiErrorListener) {
        super(activity, apiErrorListener);
    }

    @Override
    public final Throwable handleException(Throwable th) {
        if (th instanceof ApiException) {
            return handleApiException((ApiException) th);
        }
        return th;
    }
}
