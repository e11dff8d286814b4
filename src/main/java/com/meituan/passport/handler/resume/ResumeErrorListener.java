/*
 * Reports a login failure to analytics when an API error arrives. It then completes the
 * controller's user subject, which ends the waiting stream without emitting an error.
 */
package com.meituan.passport.handler.resume;

import com.meituan.passport.converter.ApiErrorListener;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LoginAnalytics;

import androidx.fragment.app.FragmentActivity;

import rx.subjects.PublishSubject;

public final class ResumeErrorListener implements ApiErrorListener {
    public final ResumeController handler;

    public final FragmentActivity activity;

    public ResumeErrorListener(ResumeController resumeController, FragmentActivity activity) {
        this.handler = resumeController;
        this.activity = activity;
    }

    @Override // com.meituan.passport.converter.ApiErrorListener
    public final boolean onError(ApiException apiException, boolean z) {
        if (apiException != null) {
            LoginAnalytics.getInstance().reportFailure(this.activity, apiException.code, this.handler.loginType, this.handler.scene);
        } else {
            // A null exception has no code, so -999 is reported in its place.
            LoginAnalytics.getInstance().reportFailure(this.activity, -999, this.handler.loginType, this.handler.scene);
        }
        PublishSubject<User> publishSubject = this.handler.subject;
        if (publishSubject != null) {
            // Completing instead of erroring means subscribers see a normal end; a null subject is
            // skipped.
            publishSubject.onCompleted();
        }
        return true;
    }
}
