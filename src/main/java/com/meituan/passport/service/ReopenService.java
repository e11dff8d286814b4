/*
 * Runs the user reopen request for an account and wires a chain of resume handlers that can
 * re-issue the call with extra values. execute() needs a live activity and a set request. It
 * builds the first observable, a resume action that rebuilds the same call, a four-handler chain
 * and an activity exception handler. It then hands all of these to a RequestTask that shows a
 * reopen loading message while it runs.
 */
package com.meituan.passport.service;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.StringRes2;
import com.meituan.passport.converter.RequestTask;
import com.meituan.passport.handler.ChainNode;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.handler.resume.IdentifyResumeHandler;
import com.meituan.passport.handler.resume.LoginErrorResumeHandler;
import com.meituan.passport.handler.resume.ResumeController;
import com.meituan.passport.handler.resume.ResumeHandler;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.WrappedParams;
import com.meituan.passport.utils.ApiFactories;
import com.meituan.passport.utils.ObservableUtils;

import rx.Observable;
import rx.functions.Func2;

public final class ReopenService extends BaseLoginService<WrappedParams<String>, User> {
    /**
     * username, password and token may be null; they are only passed on to the login-error and
     * identify resume handlers.
     */
    @Nullable
    public String username;
    @Nullable
    public String password;
    @Nullable
    public String token;
    public String scene;
    public String source;

    public ReopenService(String username, String password, String token, String scene, String source) {
        this.username = username;
        this.password = password;
        this.token = token;
        this.scene = scene;
        this.source = source;
    }

    @Override
    public final void execute() {
        FragmentActivity activity = getActivity();
        // Without a live, non-finishing host there is nothing to show results on, so the call is
        // skipped and no callback fires.
        if (activity == null) {
            return;
        }

        Observable<User> observable = ObservableUtils.combineLatestFlatMap(new Func2<String, String, Observable<User>>() {
            @Override
            public Observable<User> call(String s, final String riskConfig) {
                // The first argument from combineLatestFlatMap is ignored. This first attempt
                // sends empty strings in the two positions where the resume path sends its values.
                return ApiFactories.getOpenApi().userReopen(request.buildParams(), (String) request.value.getValue(), "", "", riskConfig);
            }
        });

        ResumeHandler.ResumeAction<User> tAction = new ResumeHandler.ResumeAction<User>() {
            @Override
            public Observable<User> createObservable(final String s, final String token1) {
                return ObservableUtils.combineLatestFlatMap(new Func2<String, String, Observable<User>>() {
                    @Override
                    public Observable<User> call(String s2, final String riskConfig) {
                        return ApiFactories.getOpenApi().userReopen(request.buildParams(), (String) request.value.getValue(), s, token1, riskConfig);
                    }
                });
            }
        };

        ChainNode.ChainBuilder builder = ChainNode.ChainBuilder.create();
        builder.append(new ResumeHandler<>(activity, tAction, scene, source));
        // The login-error handler gets the fixed code 100 here, while SmsLoginService passes 200.
        builder.append(new LoginErrorResumeHandler(activity, username, 100, token, scene, source));
        builder.append(new IdentifyResumeHandler(activity, username, password, scene, callback, source));
        builder.append(new ResumeController(activity, callback, failureCallback, scene, source));

        BaseResumeHandler handler = (BaseResumeHandler) builder.head;

        RequestTask<User> task = new RequestTask<>();
        task.handler = handler;
        task.errorHandler = buildActivityExceptionHandler(activity);
        task.setFragmentManager(activity.getSupportFragmentManager());
        task.observable = observable;
        // The task receives the same callback object that was given to the identify handler and
        // the resume controller above.
        task.setCallback(callback);
        task.loadingRes = StringRes2.passport_reopen_loading;
        task.execute();
    }
}
