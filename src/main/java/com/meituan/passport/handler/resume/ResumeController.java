/** Stand-in for the maker's passport resume controller (account-risk steps): the sign-in service asks for none, so each error goes on to the next handler. */
package com.meituan.passport.handler.resume;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.User;

import rx.Observable;

public final class ResumeController extends BaseResumeHandler<User> {
    public final ResultCallback<User> callback;
    public final ResultCallback failureCallback;
    public final String loginType;
    public final String source;

    public ResumeController(FragmentActivity activity, ResultCallback<User> callback, ResultCallback failureCallback,
            String loginType, String source) {
        super(activity);
        this.callback = callback;
        this.failureCallback = failureCallback;
        this.loginType = loginType;
        this.source = source;
    }

    @Override
    public Observable<User> resumeOnError(ApiException baseException, FragmentActivity activity) {
        return Observable.error(baseException);
    }
}
