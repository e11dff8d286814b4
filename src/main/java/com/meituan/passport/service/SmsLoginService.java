/*
 * Performs the SMS code login once the code has been verified. execute() checks for a live host
 * and an SmsVerifyResult, prepares the request and chains six resume handlers. It then runs
 * MobileLoginFunc through a RequestTask with a loading message. smsResult and requestId come from
 * the constructor, and MobileLoginFunc reads smsResult and request back from this service when the
 * call is made.
 */
package com.meituan.passport.service;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.PassportConfig;
import com.meituan.passport.StringRes2;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.handler.ChainNode;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.handler.resume.IdentifyResumeHandler;
import com.meituan.passport.handler.resume.LoginErrorResumeHandler;
import com.meituan.passport.handler.resume.ResumeController;
import com.meituan.passport.handler.resume.ResumeSmsHandler;
import com.meituan.passport.handler.resume.recommend.LoginCommonErrorResumeHandler;
import com.meituan.passport.handler.resume.recommend.RiskDenyResumeHandler;
import com.meituan.passport.converter.RequestTask;
import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.DeviceParams;
import com.meituan.passport.pojo.response.SmsResult;
import com.meituan.passport.pojo.response.SmsVerifyResult;
import com.meituan.passport.successcallback.ShowUserSuccessCallback;
import com.meituan.passport.utils.AbTestManager;
import com.meituan.passport.utils.ObservableUtils;

import rx.Observable;

public final class SmsLoginService extends BaseLoginService<DeviceParams, User> {
    /**
     * Must be an SmsVerifyResult for execute() to do anything; any other SmsResult type makes
     * execute() a no-op.
     */
    public SmsResult smsResult;
    public String requestId;

    public SmsLoginService(SmsResult smsResult, String requestId) {
        this.smsResult = smsResult;
        this.requestId = requestId;
    }

    @Override
    public final void execute() {
        // This local copy may be replaced by a default display callback. The handlers below still
        // receive the field itself, which may be null.
        ResultCallback<User> callback = this.callback;

        FragmentActivity activity = getActivity();
        boolean useConfig = PassportConfig.isLoginParamEnabled();
        // Without a host or a verified result nothing runs and no callback fires.
        if (activity != null && smsResult != null && smsResult instanceof SmsVerifyResult) {
            if (callback == null) {
                callback = new ShowUserSuccessCallback(activity, smsResult.action);
            }

            IdentifyResumeHandler identifyHandler;

            // Prepares the request before the observable and handlers are built, so the
            // buildParams() call inside MobileLoginFunc sees the prepared values.
            request.prepare();
            // In recommend mode the login type is the literal "-999", otherwise "dynamic". The
            // value goes to the SMS and login-error resume handlers.
            String loginType = RecommendHelper.getInstance().isRecommendMode() ? "-999" : "dynamic";

            // When the request carries a needIdentifyConfirm extra, the identify handler gets the
            // mobile number, country code and login type; otherwise it gets only the host and
            // source.
            if (request.getExtra("needIdentifyConfirm") != null) {
                identifyHandler = new IdentifyResumeHandler(activity, request.mobile.getValue().number, request.mobile.getValue().countryCode, "dynamic", this.callback, request.getSource());
            } else {
                identifyHandler = new IdentifyResumeHandler(activity, request.getSource());
            }
            ChainNode.ChainBuilder builder = ChainNode.ChainBuilder.create();
            builder.append(new ResumeSmsHandler(activity, this.callback, failureCallback, request.mobile, requestId, loginType, request.getSource()));
            builder.append(new LoginErrorResumeHandler(activity, request.mobile, 200, requestId, loginType, request.getSource()));
            builder.append(identifyHandler);
            builder.append(new ResumeController(activity, this.callback, failureCallback, "dynamic", request.getSource()));
            builder.append(new LoginCommonErrorResumeHandler<User>(activity));
            builder.append(new RiskDenyResumeHandler<User>(activity));
            BaseResumeHandler handler = (BaseResumeHandler) builder.head;
            // The A/B config for "sms_login" and the useConfig flag read at the start of execute()
            // are fixed into MobileLoginFunc for this run.
            String loginConfig = AbTestManager.getInstance().getConfig("sms_login");
            Observable<User> observable = ObservableUtils.combineLatestFlatMap(new MobileLoginFunc(this, useConfig, loginConfig));
            RequestTask<User> task = new RequestTask<>();
            task.handler = handler;
            // Error handling uses from = 200, the same value the login-error resume handler gets.
            task.errorHandler = buildErrorHandler(activity, 200);
            task.setFragmentManager(activity.getSupportFragmentManager());
            task.observable = observable;
            task.setCallback(callback);
            // action 为 3 时显示注册中的提示
            task.loadingRes = smsResult.action == 3 ? StringRes2.passport_signup_loading : StringRes2.passport_login_loading;
            task.execute();
        }
    }
}
