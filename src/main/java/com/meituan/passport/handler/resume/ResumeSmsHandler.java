/** Stand-in for the maker's passport SMS-check resume step: the sign-in service asks no second SMS check, so each error goes on to the next handler. */
package com.meituan.passport.handler.resume;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.User;

import rx.Observable;
import rx.subjects.PublishSubject;

public final class ResumeSmsHandler extends BaseResumeHandler<User> {
    public final ResultCallback<User> callback;
    public final ResultCallback failureCallback;
    public final Object mobile;
    public final String requestId;
    public final String loginType;
    public final String source;
    /** Ends the resumed stream once a resumed login has answered. */
    public final PublishSubject<User> resultSubject = PublishSubject.create();
    /** The login flow's own callback; without one, a resumed login finishes the login activity. */
    public ResultCallback finishTarget;

    public ResumeSmsHandler(FragmentActivity activity, ResultCallback<User> callback, ResultCallback failureCallback,
            Object mobile, String requestId, String loginType, String source) {
        super(activity);
        this.callback = callback;
        this.failureCallback = failureCallback;
        this.mobile = mobile;
        this.requestId = requestId;
        this.loginType = loginType;
        this.source = source;
    }

    public ResumeSmsHandler(FragmentActivity activity, ResultCallback<User> callback, ResultCallback failureCallback,
            Object mobile, String loginType, String source) {
        this(activity, callback, failureCallback, mobile, "", loginType, source);
    }

    @Override
    public Observable<User> resumeOnError(ApiException baseException, FragmentActivity activity) {
        return Observable.error(baseException);
    }
}
