/*
 * Resumes a failed request by handing its ApiException to RequestCodeHandler. When that handler
 * takes the error over, the caller gets a PublishSubject that stays open until the verification
 * callback ends it. Otherwise the returned throwable is sent downstream as an error.
 */
package com.meituan.passport.handler.resume;

import com.meituan.passport.bindphone.BindPhoneActivity;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.exception.RequestCodeHandler;
import com.meituan.passport.utils.LoginAnalytics;

import rx.Observable;
import rx.subjects.PublishSubject;

import androidx.fragment.app.FragmentActivity;

public final class ResumeHandler<T> extends BaseResumeHandler<T> {

    public ResumeAction<T> action;
    public String loginType;
    public boolean monitorEnabled = true;
    public boolean notBindPhone = true;
    public String scene;
    public PublishSubject<T> subject = PublishSubject.create();

    public interface ResumeAction<T> {
        Observable<T> createObservable(String str, String str2);
    }

    public ResumeHandler(FragmentActivity activity, ResumeAction<T> resumeAction, String str, String str2) {
        super(activity);
        this.action = resumeAction;
        this.loginType = str;
        this.scene = str2;
        // False only when the hosting activity is a BindPhoneActivity.
        this.notBindPhone = !(activity instanceof BindPhoneActivity);
    }

    @Override // com.meituan.passport.handler.resume.BaseResumeHandler
    public final Observable<T> resumeOnError(ApiException apiException, FragmentActivity activity) {
        // ResumeYodaCallback gets this handler, so it can later complete subject or hand the
        // handler to the verification listener.
        Throwable error = new RequestCodeHandler(activity, new ResumeYodaCallback(this, activity, apiException)).handleAndContinue(apiException);
        // A null result is taken as the error being consumed and the flow going on through
        // verification; the failure is still reported when monitorEnabled is set.
        if (error == null) {
            if (this.monitorEnabled) {
                LoginAnalytics.getInstance().reportFailure(activity, apiException.code, this.loginType, this.scene);
            }
            return this.subject;
        }
        return Observable.error(error);
    }
}
