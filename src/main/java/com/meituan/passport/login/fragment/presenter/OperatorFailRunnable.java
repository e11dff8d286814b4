/*
 * Delivers an operator-login ApiException to the presenter's view as onFail when run, so the
 * failure can be posted and handled later on whichever thread runs it.
 */
package com.meituan.passport.login.fragment.presenter;

import androidx.annotation.NonNull;

import com.meituan.passport.exception.ApiException;

public final class OperatorFailRunnable implements Runnable {

    @NonNull
    public final OperatorLoginPresenter presenter;

    @NonNull
    public final ApiException exception;

    public OperatorFailRunnable(@NonNull OperatorLoginPresenter presenter,
                                @NonNull ApiException exception) {
        this.presenter = presenter;
        this.exception = exception;
    }

    /**
     * presenter.view is read when the task runs, not at construction, so whichever view is set at
     * that time receives the failure.
     */
    @Override
    public void run() {
        ((RequestView) presenter.view).onFail(exception);
    }
}
