/*
 * Callbacks a presenter uses to drive a screen's loading state, toasts, failure handling and
 * messages.
 */
package com.meituan.passport.login.fragment.presenter;

public interface LoadingView {
    void showLoading();

    void dismissLoading();

    void showToast(int stringId);

    void handleLoginFail(String message, int code);

    void onMessage(String message);
}
