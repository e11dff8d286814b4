package com.meituan.passport.converter;

import com.meituan.passport.exception.ApiException;

/**
 * Stand-in for the maker's passport error listener: told of an error reply; returns true to let the
 * default handling (a toast or dialog) go on, false when it handled the error itself.
 */
public interface ApiErrorListener {
    boolean onError(ApiException apiException, boolean isAccountException);
}
