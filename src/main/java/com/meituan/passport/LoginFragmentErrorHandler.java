/*
 * Handles API errors for an identify fragment: it reports each error, counts most of them as login
 * failures, then removes the fragment and returns true.
 */
package com.meituan.passport;

import com.meituan.passport.converter.ApiErrorListener;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.utils.LoginAnalytics;

public final class LoginFragmentErrorHandler implements ApiErrorListener {

    public final IdentifyFragment fragment;

    public LoginFragmentErrorHandler(IdentifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onError(ApiException e, boolean jumped) {
        // A null exception is reported with code -999.
        LoginAnalytics.getInstance().reportApiError(this.fragment.getActivity(), this.fragment.loginType, e != null ? e.code : -999, this.fragment.action);
        // Code 101157 is reported as an API error but is not counted as a login failure.
        if (e != null && e.code != 101157) {
            LoginAnalytics.getInstance().reportLoginFailure(this.fragment.getActivity(), this.fragment.loginType, this.fragment.action, e.code);
        }
        IdentifyFragment.removeFragment(this.fragment);
        return true;
    }
}
