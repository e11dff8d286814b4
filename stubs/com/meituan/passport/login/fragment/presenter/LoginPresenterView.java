/** Stand-in for the maker's passport login page as a presenter sees it: loading, toasts, the one-key number and the login error; a request's result ends the loading. */
package com.meituan.passport.login.fragment.presenter;

import com.meituan.passport.exception.ApiException;

public interface LoginPresenterView extends RequestView<Object> {
    void showLoading();

    void hideLoading();

    void showToast(int messageRes);

    void onLoginError(String message, int code);

    void onPhoneNumberObtained(String phoneNumber);

    @Override
    default void onSuccess(Object result) {
        hideLoading();
    }

    @Override
    default void onFail(ApiException exception) {
        hideLoading();
        onLoginError(exception.getMessage(), exception.code);
    }
}
