/*
 * Sends a login SMS code request and builds a new pipeline on each execute. execute creates a Yoda
 * session for the request, and if a request code is already present or there is no activity, it
 * resumes that session instead of sending. Otherwise it encrypts the mobile number, builds resume
 * and error handler chains, and runs a RequestTask. The task's success goes through
 * SmsRequestCodeConverter into SmsRequestCodeCallback. onError and onSmsResult pass errors to
 * converter and results to callback only while an activity is available.
 */
package com.meituan.passport.service;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.PassportConfig;
import com.meituan.passport.converter.ApiErrorListener;
import com.meituan.passport.converter.RequestTask;
import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.encryption.Encryptor;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.ChainNode;
import com.meituan.passport.handler.exception.ActivityExceptionHandler;
import com.meituan.passport.handler.exception.ErrorCodeFilterHandler;
import com.meituan.passport.handler.exception.ExceptionHandlerBase;
import com.meituan.passport.handler.exception.NetworkErrorHandler;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.handler.resume.YodaResumeHandler;
import com.meituan.passport.handler.resume.recommend.LoginCommonErrorResumeHandler;
import com.meituan.passport.handler.resume.recommend.RiskDenyResumeHandler;
import com.meituan.passport.pojo.request.CommonParams;
import com.meituan.passport.pojo.response.SmsResult;
import com.meituan.passport.successcallback.SmsRequestCodeConverter;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.utils.ObservableUtils;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.yoda.YodaHelper;

import rx.Observable;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class LoginAuthService extends BaseLoginService<CommonParams, SmsResult> implements YodaHelper.YodaCallback {

    public SmsRequestCodeConverter successCallback;
    public YodaHelper.YodaSession yodaHelper;
    public boolean isAuthConfirm;

    @Override
    public final void setRequest(CommonParams request) {
        this.request = request;
    }

    @Override
    public final void execute() {
        FragmentActivity activity = getActivity();
        // The session gets this service as its callback before any branch is taken, so the resume
        // path below also reports through onError and onSmsResult.
        yodaHelper = (YodaHelper.YodaSession) YodaHelper.create(getActivity(), request, 1);
        yodaHelper.callback = this;
        // A non-empty request code sends the flow through yodaHelper.resume() instead of a new
        // request. A null activity takes the same path, because the task below attaches to that
        // activity's fragment manager.
        if (!TextUtils.isEmpty(request.requestCode.getValue()) || activity == null) {
            yodaHelper.resume();
            return;
        }
        // Unboxing throws NullPointerException if authConfirm holds a null value.
        isAuthConfirm = request.authConfirm.getValue().booleanValue();
        Handler handler = Utils.handler;
        if (PassportConfig.getRegion() != 4) {
            PassportConfig.getInstance();
        }
        int smsType;
        // smsType is 2 when the request carries a fromOrderFragment extra of any value and 1
        // otherwise, and it is passed to MobileLoginApplyFunc.
        if (request.getExtra("fromOrderFragment") != null) {
            smsType = 2;
        } else {
            PassportConfig.getInstance();
            smsType = 1;
        }

        // The task receives only the head, which is the first node appended, so the order of the
        // append calls sets the order of the chain.
        ChainNode.ChainBuilder builder = ChainNode.ChainBuilder.create();
        builder.append(new YodaResumeHandler(activity));
        builder.append(new LoginCommonErrorResumeHandler<>(activity));
        builder.append(new RiskDenyResumeHandler<>(activity));
        final BaseResumeHandler resumeHead = (BaseResumeHandler) builder.head;

        ChainNode.ChainBuilder builder1 = ChainNode.ChainBuilder.create();
        // The listed error codes go to ErrorCodeFilterHandler, which comes ahead of the activity
        // and network handlers; the task again receives only the head.
        builder1.append(new ErrorCodeFilterHandler(activity, converter,
                101012, 101089, 101090, 101039, 101040));
        builder1.append(new ActivityExceptionHandler(activity, converter, 200));
        builder1.append(new NetworkErrorHandler(activity, converter));
        final ExceptionHandlerBase errorHead = (ExceptionHandlerBase) builder1.head;

        // Only the encrypted number goes into the request function; the log line records the
        // auth-confirm flag, not the number.
        String cypher = Encryptor.encrypt(request.mobile.getValue().number);
        PassportLog.logMessage("com.meituan.passport.service.SendSmsCodeService.start", "loginAuthConfirm = " + request.authConfirm.getValue(), "");
        Observable observable = ObservableUtils.combineLatestFlatMap(new MobileLoginApplyFunc(this, cypher, smsType));
        // Success is wrapped twice: SmsRequestCodeCallback is given this service, and the
        // converter around it becomes the task's callback.
        successCallback = new SmsRequestCodeConverter(new SmsRequestCodeCallback(this));
        RequestTask task = new RequestTask<SmsResult>();
        task.errorHandler = errorHead;
        task.resumeHandler = resumeHead;
        task.attach(activity.getSupportFragmentManager());
        task.observable = observable;
        task.setCallback(successCallback);
        task.execute();
    }

    @Override
    public final boolean onError(ApiException e) {
        ApiErrorListener converter = (ApiErrorListener) this.converter;
        if (getActivity() != null && converter != null) {
            return converter.onError(e, false);
        }
        return true;
    }

    @Override
    public final void onSmsResult(SmsResult r) {
        ResultCallback<SmsResult> callback = (ResultCallback) this.callback;
        if (getActivity() != null && callback != null) {
            callback.onSuccess(r);
        }
    }
}
