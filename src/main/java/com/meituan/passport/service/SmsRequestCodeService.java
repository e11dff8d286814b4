/*
 * Requests an SMS verification code. execute reads whether voice is enabled, builds a resume chain
 * and an error handler, and runs a RequestTask over RequestCodeFunc. Success passes through an
 * SmsRequestCodeConverter built from the activity and the service's callback and kept in
 * successCallback. Nothing runs when no activity is available.
 */
package com.meituan.passport.service;

import android.os.Handler;

import androidx.annotation.RestrictTo;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.PassportConfig;
import com.meituan.passport.converter.RequestTask;
import com.meituan.passport.handler.ChainNode;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.handler.resume.YodaResumeHandler;
import com.meituan.passport.handler.resume.recommend.BindNewPhoneErrorResumeHandler;
import com.meituan.passport.handler.resume.recommend.LoginCommonErrorResumeHandler;
import com.meituan.passport.handler.resume.recommend.NotBindPhoneErrorResumeHandler;
import com.meituan.passport.handler.resume.recommend.RiskDenyResumeHandler;
import com.meituan.passport.pojo.request.MobileParams;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.meituan.passport.successcallback.SmsRequestCodeConverter;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.utils.ObservableUtils;

import rx.Observable;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class SmsRequestCodeService extends BaseLoginService<MobileParams, SmsRequestCode> {
    public SmsRequestCodeConverter successCallback;

    @Override
    public final void execute() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Handler handler = Utils.handler;
            if (PassportConfig.getRegion() != 4) {
                PassportConfig.getInstance();
            }
            PassportConfig.getInstance();
            // Read on each execute, so a change to the voice setting takes effect from the next
            // request.
            boolean useVoice = PassportConfig.isVoiceEnabled();
            successCallback = new SmsRequestCodeConverter(activity, callback);
            ChainNode.ChainBuilder builder = ChainNode.ChainBuilder.create();
            builder.append(new YodaResumeHandler(activity));
            // 200 goes to this handler, and the same value goes to buildErrorHandler below.
            builder.append(new NotBindPhoneErrorResumeHandler<>(activity, 200, callback));
            // Only this handler also gets the service's fragment; the others take only the
            // activity.
            builder.append(new BindNewPhoneErrorResumeHandler<>(activity, getFragment()));
            builder.append(new LoginCommonErrorResumeHandler<>(activity));
            builder.append(new RiskDenyResumeHandler<>(activity));
            final BaseResumeHandler resumeHead = (BaseResumeHandler) builder.head;
            Observable observable = ObservableUtils.combineLatestFlatMap(new RequestCodeFunc(this, useVoice));
            RequestTask task = new RequestTask<SmsRequestCode>();
            task.errorHandler = buildErrorHandler(activity, 200);
            task.resumeHandler = resumeHead;
            task.attach(activity.getSupportFragmentManager());
            task.observable = observable;
            // The task calls the converter, and callback is reached only through it.
            task.setCallback(successCallback);
            task.execute();
        }
    }

}
