package com.meituan.passport.handler.resume;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.pojo.User;

import rx.subjects.PublishSubject;

/**
 * Delivers the failure of a resumed verify-login to the controller's failure callback, then ends
 * the controller's subject, as ResumeSuccessCallback does for a success.
 */
public final class ResumeFailureCallback implements ResultCallback {
    public final ResumeController controller;
    public final FragmentActivity activity;

    public ResumeFailureCallback(ResumeController controller, FragmentActivity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        ResultCallback callback = this.controller.failureCallback;
        if (callback != null) {
            callback.onSuccess(result);
        }
        PublishSubject<User> subject = this.controller.subject;
        if (subject != null) {
            subject.onCompleted();
        }
    }
}
