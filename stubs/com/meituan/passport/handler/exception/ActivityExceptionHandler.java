/** Stand-in for the maker's passport ActivityExceptionHandler: shows an ApiException's message (or the given message) as a toast and ends the chain. */
package com.meituan.passport.handler.exception;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.ApiErrorListener;
import com.meituan.passport.exception.ApiException;

public final class ActivityExceptionHandler extends ApiExceptionHandler {
    public final int from;
    public final String message;

    public ActivityExceptionHandler(Fragment fragment, ApiErrorListener listener) {
        super(fragment, listener);
        this.from = 0;
        this.message = null;
    }

    public ActivityExceptionHandler(FragmentActivity activity, ApiErrorListener listener) {
        this(activity, listener, 0, null);
    }

    public ActivityExceptionHandler(FragmentActivity activity, ApiErrorListener listener, int from) {
        this(activity, listener, from, null);
    }

    public ActivityExceptionHandler(FragmentActivity activity, ApiErrorListener listener, int from, String message) {
        super(activity, listener);
        this.from = from;
        this.message = message;
    }

    @Override
    public ApiException handleApiException(ApiException e) {
        if (getActivity() == null) {
            return e;
        }
        logError(ActivityExceptionHandler.class, e);
        String text = TextUtils.isEmpty(message) ? e.getMessage() : message;
        if (converter == null || converter.onError(e, true)) {
            showToast(text);
        }
        return null;
    }
}
