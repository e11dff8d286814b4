/** Stand-in for the maker's passport third-party bind resume step on the bind request (a bind conflict the user confirms): the sign-in service refuses third-party binds, so each error goes on to the next handler. */
package com.meituan.passport.oauthlogin.handler;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.ApiErrorListener;
import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.pojo.request.WrappedParams;

import rx.Observable;

public final class OAuthRequestHandler extends BaseResumeHandler<Object> {
    public final WrappedParams request;
    public final ResultCallback callback;
    public final ApiErrorListener converter;

    public OAuthRequestHandler(FragmentActivity activity, WrappedParams request, ResultCallback callback, ApiErrorListener converter) {
        super(activity);
        this.request = request;
        this.callback = callback;
        this.converter = converter;
    }

    @Override
    public Observable<Object> resumeOnError(ApiException baseException, FragmentActivity activity) {
        return Observable.error(baseException);
    }
}
