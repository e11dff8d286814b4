/*
 * Runs a password login. execute builds a chain of resume handlers for recoverable login errors,
 * makes sure a success callback exists, and runs a RequestTask whose observable comes from
 * PikeMessageHandler over this service. FeedCallbackAdapter wraps the service so the first resume
 * handler can rebuild the login call through LoginV7Func with a phone and country code. The
 * parameters live in the inherited request field, which must be set before execute.
 */
package com.meituan.passport.service;

import androidx.annotation.RestrictTo;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.converter.RequestTask;
import com.meituan.passport.handler.ChainNode;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.handler.resume.IdentifyResumeHandler;
import com.meituan.passport.handler.resume.LoginErrorResumeHandler;
import com.meituan.passport.handler.resume.ResumeController;
import com.meituan.passport.handler.resume.ResumeHandler;
import com.meituan.passport.handler.resume.ResumeSmsHandler;
import com.meituan.passport.handler.resume.recommend.LoginCommonErrorResumeHandler;
import com.meituan.passport.handler.resume.recommend.NotBindPhoneErrorResumeHandler;
import com.meituan.passport.handler.resume.recommend.RiskDenyResumeHandler;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.PasswordLoginParams;
import com.meituan.passport.successcallback.ProfileSuccessCallback;
import com.meituan.passport.utils.ObservableUtils;

import rx.Observable;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PasswordLoginService extends BaseLoginService<PasswordLoginParams, User> {
    @Override
    public final void execute() {
        FragmentActivity activity = getActivity();
        // Without a live activity or a request, the method returns without notifying callback.
        if (activity == null || request == null) {
            return;
        }

        FeedCallbackAdapter adapter = new FeedCallbackAdapter(this);
        // In recommend mode the handlers get "-999" as the request type instead of "account";
        // ResumeController is always given "account".
        String requestType = RecommendHelper.getInstance().isRecommendMode() ? "-999" : "account";
        ChainNode.ChainBuilder builder = ChainNode.ChainBuilder.create();
        // The task receives only the head, so this order is the chain order, with the
        // adapter-backed ResumeHandler first.
        builder.append(new ResumeHandler<>(activity, adapter, requestType, "login"));
        // These handlers receive callback as it is at this point. The ProfileSuccessCallback
        // default is created only further down, so they see a callback only if the caller already
        // set one.
        builder.append(new ResumeSmsHandler(activity, callback, failureCallback, this.request.mobile, "", requestType, "login"));
        builder.append(new LoginErrorResumeHandler(activity, request.mobile, 100, "", requestType, "login"));
        builder.append(new IdentifyResumeHandler(activity, request.mobile, callback));
        builder.append(new ResumeController(activity, callback, failureCallback,  "account", "login"));
        builder.append(new LoginCommonErrorResumeHandler<>(activity));
        builder.append(new NotBindPhoneErrorResumeHandler<>(activity, 100, callback));
        builder.append(new RiskDenyResumeHandler<>(activity));
        final BaseResumeHandler resumeHead = (BaseResumeHandler) builder.head;

        // Default success handling, used when the caller supplied no callback; the task below gets
        // whichever callback results.
        if (callback == null) {
            callback = new ProfileSuccessCallback(activity);
        }

        // PikeMessageHandler is cast to rx Func2 so combineLatestFlatMap can take it.
        Observable observable = ObservableUtils.combineLatestFlatMap((rx.functions.Func2) new PikeMessageHandler(this));
        RequestTask task = new RequestTask<User>();
        task.resumeHandler = resumeHead;
        task.errorHandler = buildErrorHandler(activity, 100);
        task.attach(activity.getSupportFragmentManager());
        task.observable = observable;
        task.setCallback(callback);
        // Sets the loading string resource that the task uses while the login runs.
        task.loadingRes = R.string.passport_login_loading;
        task.execute();
    }
}
