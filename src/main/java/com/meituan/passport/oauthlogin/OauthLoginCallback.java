/*
 * Receives request outcomes as a RequestView. onFail ignores the exception. onSuccess only casts
 * the result to User, so a result of any other type throws ClassCastException.
 */
package com.meituan.passport.oauthlogin;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.login.fragment.presenter.RequestView;
import com.meituan.passport.pojo.User;

public final class OauthLoginCallback implements RequestView {
    public Fragment fragment;
    public String key;

    @Override // com.meituan.passport.login.fragment.presenter.RequestView
    public final void onFail(@NonNull ApiException apiException) {
    }

    @Override // com.meituan.passport.login.fragment.presenter.RequestView
    public final void onSuccess(Object obj) {
        User user = (User) obj;
    }
}
