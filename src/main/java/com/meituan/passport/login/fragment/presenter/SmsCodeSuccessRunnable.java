/*
 * Delivers an SMS request-code result to the presenter's view as onSuccess when run.
 * SmsCodePresenter posts it with runOnMain after a successful request, provided a view is set.
 */
package com.meituan.passport.login.fragment.presenter;

import androidx.annotation.NonNull;

import com.meituan.passport.pojo.response.SmsRequestCode;

public final class SmsCodeSuccessRunnable implements Runnable {
    @NonNull
    public final SmsRequestCode code;
    @NonNull
    public final SmsCodePresenter presenter;


    @Override
    public void run() {
        ((RequestView) presenter.view).onSuccess(code);
    }

    public SmsCodeSuccessRunnable(@NonNull final SmsCodePresenter presenter, @NonNull final SmsRequestCode smsRequestCode) {
        this.presenter = presenter;
        this.code = smsRequestCode;
    }
}
