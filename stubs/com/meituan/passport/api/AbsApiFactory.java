/** Stand-in for the maker's passport API factory base: how a failed call's throwable reaches the pages. */
package com.meituan.passport.api;

import com.meituan.passport.StringRes2;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.utils.Utils;

import java.io.IOException;

public abstract class AbsApiFactory {
    /** An ApiException (thrown or as the cause) passes through; anything else becomes one with code 0. */
    public static Throwable convertThrowable(Throwable e) {
        if (e == null || e instanceof ApiException) {
            return e;
        }
        if (e.getCause() instanceof ApiException) {
            return e.getCause();
        }
        int text = e instanceof IOException ? StringRes2.passport_network_error : StringRes2.passport_tips_io_error;
        return new ApiException(Utils.getString(text), e, 0, "");
    }
}
