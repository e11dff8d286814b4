/*
 * Carries an SMS-code ApiException to the presenter's view as onFail when run. SmsCodePresenter
 * posts it with runOnMain only for error code 101012 on a call that is not a retry.
 */
package com.meituan.passport.login.fragment.presenter;

import androidx.annotation.NonNull;

import com.meituan.passport.exception.ApiException;

public final class SmsCodeFailRunnable implements Runnable {
    @NonNull
    public final SmsCodePresenter presenter;
    @NonNull
    public final ApiException exception;

    @Override
    public void run() {
        ((RequestView) presenter.view).onFail(exception);
    }

    public SmsCodeFailRunnable(@NonNull final SmsCodePresenter smsCodePresenter, @NonNull final ApiException apiException) {
        this.presenter = smsCodePresenter;
        this.exception = apiException;
    }
}
