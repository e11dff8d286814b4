/*
 * Runs a China Mobile one-key login on behalf of the surrounding screen. execute builds two
 * handler chains. One is a resume chain that reacts to server results and error cases. The other
 * is an exception chain for activity and network failures. It also builds an observable from
 * ObservableUtils.combineLatestFlatMap wrapping LoginBranchFunc type 0, then hands all three to a
 * RequestTask that shows loading text and starts the request. Request data comes from the
 * inherited OperatorLoginRequest. Results and failures go to the inherited callback and
 * failureCallback.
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
import com.meituan.passport.converter.RequestTask;
import com.meituan.passport.StringRes2;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.pojo.User;
import com.meituan.passport.onekeylogin.model.OperatorLoginRequest;
import com.meituan.passport.service.BaseLoginService;
import com.meituan.passport.utils.ObservableUtils;

import rx.Observable;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ChinaMobileLoginService extends BaseLoginService<OperatorLoginRequest, User> {
    @Override // com.meituan.passport.service.BaseLoginService
    public final void execute() {
        FragmentActivity activity = getActivity();
        // This value is computed before the null check, so RecommendHelper is consulted even when
        // execute returns early. It is "-999" in recommend mode and "china_mobile" otherwise, and
        // the first three resume handlers receive it.
        String RecommendBindPhoneType = RecommendHelper.getInstance().isRecommendMode() ? "-999" : "china_mobile";
        // With no activity or no request, no chain or task is built, so no callback fires from
        // this method.
        if (activity == null || this.request == null) {
            return;
        }
        OneKeyLoginAdapter broadcastCallbackAdapter = new OneKeyLoginAdapter(this);
        // Built ahead of the chain from the request's phone number and login token with the
        // literal "china_mobile". It is appended seventh, after the recommend-mode handlers.
        IdentifyResumeHandler identifyResumeHandler = new IdentifyResumeHandler(activity, "china_mobile", ((OperatorLoginRequest) this.request).phoneNumber.getValue(), ((OperatorLoginRequest) this.request).loginToken.getValue(), this.callback);
        ChainNode.ChainBuilder chainBuilder = ChainNode.ChainBuilder.create();
        chainBuilder.append(new CallbackResumeHandler(activity, broadcastCallbackAdapter, RecommendBindPhoneType));
        chainBuilder.append(new ResumeSmsHandler(activity, this.callback, this.failureCallback, "", RecommendBindPhoneType, "login"));
        chainBuilder.append(new LoginErrorResumeHandler(activity, "", 500, "", RecommendBindPhoneType, "login"));
        chainBuilder.append(new NotBindPhoneErrorResumeHandler(activity, 500, this.callback));
        chainBuilder.append(new BindNewPhoneErrorResumeHandler(activity, getFragment()));
        chainBuilder.append(new LoginCommonErrorResumeHandler(activity));
        chainBuilder.append(identifyResumeHandler);
        // Unlike the first three handlers, ResumeController gets the literal "china_mobile" even
        // in recommend mode.
        chainBuilder.append(new ResumeController(activity, this.callback, this.failureCallback, "china_mobile", "login"));
        chainBuilder.append(new RiskDenyResumeHandler(activity));
        // Only the head is kept and is cast to BaseResumeHandler, so the first handler appended
        // must be a resume handler.
        BaseResumeHandler resumeHandler = (BaseResumeHandler) chainBuilder.head;
        ChainNode.ChainBuilder chainBuilder2 = ChainNode.ChainBuilder.create();
        chainBuilder2.append(new ActivityExceptionHandler(activity, this.converter));
        chainBuilder2.append(new NetworkErrorHandler(activity, this.converter));
        ExceptionHandlerBase exceptionHandler = (ExceptionHandlerBase) chainBuilder2.head;
        // With type 0, LoginBranchFunc builds the chinamobileLogin call from the request's phone
        // number, login token and parameters. Its two arguments become token and auth code, and
        // those two values come from combineLatestFlatMap.
        Observable combineLatestFlatMap = ObservableUtils.combineLatestFlatMap(new LoginBranchFunc(this, 0));
        // Every field is set before start(), which comes last so the task starts with both chains,
        // the observable, the callback and the loading text in place.
        RequestTask requestTask = new RequestTask();
        requestTask.resumeHandler = resumeHandler;
        requestTask.exceptionHandler = exceptionHandler;
        requestTask.setFragmentManager(activity.getSupportFragmentManager());
        requestTask.observable = combineLatestFlatMap;
        requestTask.setCallback(this.callback);
        requestTask.loadingTextRes = StringRes2.passport_login_loading;
        requestTask.start();
    }
}
