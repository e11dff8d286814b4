/*
 * Runnable that shows the service dialog for an ApiException's code and message, with the fixed
 * argument 1, on whatever thread runs it. LoginCommonErrorResumeHandler posts it to the UI thread.
 */
package com.meituan.passport.handler.resume.recommend;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.resume.ServiceCallDialogs;

public final class ShowErrorToastTask implements Runnable {

    public final FragmentActivity activity;
    public final ApiException exception;

    public ShowErrorToastTask(FragmentActivity activity, ApiException apiException) {
        this.activity = activity;
        this.exception = apiException;
    }

    @Override
    public final void run() {
        // The exception must be non-null, since its code and message are read here.
        ServiceCallDialogs.showServiceDialog(this.activity, this.exception.code, this.exception.getMessage(), 1);
    }
}
