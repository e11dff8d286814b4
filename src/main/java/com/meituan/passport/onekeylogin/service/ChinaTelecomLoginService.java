/*
 * Runs a China Telecom one-key login. It follows the same flow as the other operator services: a
 * nine-handler resume chain, a two-handler exception chain and a combineLatestFlatMap observable
 * are handed to a RequestTask and started. Results go to the inherited callback, and some handlers
 * also receive failureCallback. The request is produced by a RequestCallbackAdapter with selector
 * 1, and results reach a SharePoiAdapter through the first resume handler.
 */
package com.meituan.passport.onekeylogin.service;

import androidx.annotation.RestrictTo;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.handler.ChainNode;
import com.meituan.passport.handler.exception.ActivityExceptionHandler;
import com.meituan.passport.handler.exception.ExceptionHandlerBase;
import com.meituan.passport.handler.exception.NetworkErrorHandler;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.handler.resume.CallbackResumeHandler;
import com.meituan.passport.handler.resume.IdentifyResumeHandler;
import com.meituan.passport.handler.resume.LoginErrorResumeHandler;
import com.meituan.passport.handler.resume.ResumeController;
import com.meituan.passport.handler.resume.ResumeSmsHandler;
import com.meituan.passport.handler.resume.recommend.BindNewPhoneErrorResumeHandler;
import com.meituan.passport.handler.resume.recommend.LoginCommonErrorResumeHandler;
import com.meituan.passport.handler.resume.recommend.NotBindPhoneErrorResumeHandler;
import com.meituan.passport.handler.resume.recommend.RiskDenyResumeHandler;
import com.meituan.passport.converter.RequestCallbackAdapter;
import com.meituan.passport.converter.RequestTask;
import com.meituan.passport.StringRes2;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.pojo.User;
import com.meituan.passport.onekeylogin.model.OperatorLoginRequest;
import com.meituan.passport.service.BaseLoginService;
import com.meituan.passport.utils.ObservableUtils;

import rx.Observable;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public final class ChinaTelecomLoginService extends BaseLoginService<OperatorLoginRequest, User> {
    @Override // com.meituan.passport.service.BaseLoginService
    public final void execute() {
        FragmentActivity activity = getActivity();
        // This value is computed before the null check. It is "-999" in recommend mode and
        // "china_tele" otherwise, and it is passed to the first three resume handlers only.
        String RecommendBindPhoneType = RecommendHelper.getInstance().isRecommendMode() ? "-999" : "china_tele";
        // Returns without building anything, so no loading text, request or callback comes from
        // this method.
        if (activity == null || this.request == null) {
            return;
        }
        // This adapter is wired into the CallbackResumeHandler at the head of the chain. It is a
        // different object from the RequestCallbackAdapter that builds the request below.
        SharePoiAdapter callbackAdapter = new SharePoiAdapter(this);
        // Identified by the literal "china_tele" together with the request's phone number and
        // login token. It is appended seventh.
        IdentifyResumeHandler identifyResumeHandler = new IdentifyResumeHandler(activity, "china_tele", ((OperatorLoginRequest) this.request).phoneNumber.getValue(), ((OperatorLoginRequest) this.request).loginToken.getValue(), this.callback);
        ChainNode.ChainBuilder chain = ChainNode.ChainBuilder.create();
        chain.append(new CallbackResumeHandler(activity, callbackAdapter, RecommendBindPhoneType));
        chain.append(new ResumeSmsHandler(activity, this.callback, this.failureCallback, "", RecommendBindPhoneType, "login"));
        chain.append(new LoginErrorResumeHandler(activity, "", 500, "", RecommendBindPhoneType, "login"));
        chain.append(new NotBindPhoneErrorResumeHandler(activity, 500, this.callback));
        chain.append(new BindNewPhoneErrorResumeHandler(activity, getFragment()));
        chain.append(new LoginCommonErrorResumeHandler(activity));
        chain.append(identifyResumeHandler);
        // ResumeController always receives "china_tele", even when the handlers above receive
        // "-999".
        chain.append(new ResumeController(activity, this.callback, this.failureCallback, "china_tele", "login"));
        chain.append(new RiskDenyResumeHandler(activity));
        // The head is cast to BaseResumeHandler, so the first appended handler must remain a
        // resume handler.
        BaseResumeHandler resumeHandler = (BaseResumeHandler) chain.head;
        ChainNode.ChainBuilder exBuilder = ChainNode.ChainBuilder.create();
        exBuilder.append(new ActivityExceptionHandler(activity, this.converter));
        exBuilder.append(new NetworkErrorHandler(activity, this.converter));
        ExceptionHandlerBase exceptionHandler = (ExceptionHandlerBase) exBuilder.head;
        // The RequestCallbackAdapter with selector 1 is cast to Func2 for combineLatestFlatMap.
        // The login endpoint called is decided inside that adapter.
        Observable<User> user_create = ObservableUtils.combineLatestFlatMap((rx.functions.Func2) new RequestCallbackAdapter(this, 1));
        // Each field is assigned before start(), which must stay last so the task runs with both
        // chains, the observable and the loading text set.
        RequestTask<User> user_task = new RequestTask<>();
        user_task.resumeHandler = resumeHandler;
        user_task.exceptionHandler = exceptionHandler;
        user_task.setFragmentManager(activity.getSupportFragmentManager());
        user_task.observable = user_create;
        user_task.setCallback(this.callback);
        user_task.loadingTextRes = StringRes2.passport_login_loading;
        user_task.start();
    }
}
