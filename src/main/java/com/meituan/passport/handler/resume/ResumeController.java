/** Stand-in for the maker's passport resume controller (account-risk steps): the sign-in service asks for none, so each error goes on to the next handler. */
package com.meituan.passport.handler.resume;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.User;

import rx.Observable;
import rx.subjects.PublishSubject;

public final class ResumeController extends BaseResumeHandler<User> {
    public final ResultCallback<User> successCallback;
    public final ResultCallback failureCallback;
    /** The login flow's own callback; without one, a resumed login finishes the login activity. */
    public ResultCallback loginCallback;
    public final String loginType;
    public final String scene;
    /** Ends the resumed stream once a resumed login has answered. */
    public final PublishSubject<User> subject = PublishSubject.create();

    /** Hands the controller to the Yoda verification step (YodaVerifyAction). */
    public static final class YodaResponseHolder {
        public final ResumeController controller;

        public YodaResponseHolder(ResumeController controller) {
            this.controller = controller;
        }
    }

    public ResumeController(FragmentActivity activity, ResultCallback<User> callback, ResultCallback failureCallback,
            String loginType, String scene) {
        super(activity);
        this.successCallback = callback;
        this.failureCallback = failureCallback;
        this.loginType = loginType;
        this.scene = scene;
    }

    @Override
    public Observable<User> resumeOnError(ApiException baseException, FragmentActivity activity) {
        return Observable.error(baseException);
    }
}
