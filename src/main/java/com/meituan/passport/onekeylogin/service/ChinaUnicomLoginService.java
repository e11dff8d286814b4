/*
 * Runs a China Unicom one-key login. Like the other operator services, it builds a nine-step
 * resume chain and a two-step exception chain and pairs them with a combineLatestFlatMap
 * observable in a RequestTask that it then starts. There are two differences. The Unicom adapter
 * is used twice, as two separate instances: once as the result receiver in the chain and once as
 * the function that builds the request. The identify handler is given the request's carrier id and
 * client type instead of a fixed operator name. Nothing runs without an activity and a request.
 */
package com.meituan.passport.onekeylogin.service;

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
import com.meituan.passport.converter.RequestTask;
import com.meituan.passport.StringRes2;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.pojo.User;
import com.meituan.passport.onekeylogin.model.OperatorLoginRequest;
import com.meituan.passport.service.BaseLoginService;
import com.meituan.passport.utils.ObservableUtils;

import rx.Observable;

public final class ChinaUnicomLoginService extends BaseLoginService<OperatorLoginRequest, User> {
    @Override // com.meituan.passport.service.BaseLoginService
    public final void execute() {
        FragmentActivity activity = getActivity();
        // This value is computed before the null check. It is "-999" in recommend mode and
        // "china_unicom" otherwise, and it goes to the first three resume handlers.
        String RecommendBindPhoneType = RecommendHelper.getInstance().isRecommendMode() ? "-999" : "china_unicom";
        if (activity == null || this.request == null) {
            return;
        }
        // This instance only receives results through the CallbackResumeHandler. A second,
        // independent instance is created below to build the request, so the two share no instance
        // state.
        com.meituan.passport.service.ChinaUnicomLoginAdapter callbackAdapter = new com.meituan.passport.service.ChinaUnicomLoginAdapter(this);
        // Uses the constructor that takes the carrier id and client type from the request rather
        // than a literal operator name. All four values are read from the request at this point.
        IdentifyResumeHandler identifyResumeHandler = new IdentifyResumeHandler(activity, ((OperatorLoginRequest) this.request).phoneNumber.getValue(), ((OperatorLoginRequest) this.request).carrierId.getValue(), ((OperatorLoginRequest) this.request).clientType.getValue(), ((OperatorLoginRequest) this.request).loginToken.getValue(), this.callback);
        ChainNode.ChainBuilder chainBuilder = ChainNode.ChainBuilder.create();
        chainBuilder.append(new CallbackResumeHandler(activity, callbackAdapter, RecommendBindPhoneType));
        chainBuilder.append(new ResumeSmsHandler(activity, this.callback, this.failureCallback, "", RecommendBindPhoneType, "login"));
        chainBuilder.append(new LoginErrorResumeHandler(activity, "", 500, "", RecommendBindPhoneType, "login"));
        chainBuilder.append(new NotBindPhoneErrorResumeHandler(activity, 500, this.callback));
        chainBuilder.append(new BindNewPhoneErrorResumeHandler(activity, getFragment()));
        chainBuilder.append(new LoginCommonErrorResumeHandler(activity));
        chainBuilder.append(identifyResumeHandler);
        // ResumeController always gets "china_unicom", regardless of recommend mode.
        chainBuilder.append(new ResumeController(activity, this.callback, this.failureCallback, "china_unicom", "login"));
        chainBuilder.append(new RiskDenyResumeHandler(activity));
        // The head is cast to BaseResumeHandler, so the first handler appended must stay a resume
        // handler.
        BaseResumeHandler resumeHandler = (BaseResumeHandler) chainBuilder.head;
        ChainNode.ChainBuilder exBuilder = ChainNode.ChainBuilder.create();
        exBuilder.append(new ActivityExceptionHandler(activity, this.converter));
        exBuilder.append(new NetworkErrorHandler(activity, this.converter));
        ExceptionHandlerBase exceptionHandler = (ExceptionHandlerBase) exBuilder.head;
        // A new adapter is cast to Func2 so combineLatestFlatMap can feed it two values and
        // flatten the request it returns.
        Observable<User> user_create = ObservableUtils.combineLatestFlatMap((rx.functions.Func2) new com.meituan.passport.service.ChinaUnicomLoginAdapter(this));
        // All fields are assigned before start(), which must remain last.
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
