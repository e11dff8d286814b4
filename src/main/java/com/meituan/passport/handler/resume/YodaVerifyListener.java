/*
 * Receives the Yoda verification outcome and routes it to one of two targets chosen at
 * construction. With a ResumeHandler (second constructor), its action is re-run and its subject
 * gets the result or error. With a CallbackResumeHandler (first constructor), the verifier's
 * result feeds resultSubject, alongside analytics, monitor and BI reports. A non-null handler is
 * checked first in every callback, so the resumeHandler fields are read only in the first mode.
 * Cancel becomes an ApiException with code 2 and error one with code 3, in both modes.
 */
package com.meituan.passport.handler.resume;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.exception.skyeyemonitor.module.YodaVerifyMonitor;
import com.meituan.passport.utils.LoginAnalytics;

import rx.Observable;

public final class YodaVerifyListener implements YodaResponseListener {

    public final CallbackResumeHandler resumeHandler;
    /**
     * Request code of the original failure, passed to the verifier as its third argument; the
     * callback parameter of the same name shadows it inside onYodaResponse.
     */
    public final String requestId;
    public final FragmentActivity activity;
    public final ApiException exceptionMessage;
    /** Set by the second constructor: the outcome then goes to this handler's action and subject. */
    public final ResumeHandler handler;

    public YodaVerifyListener(CallbackResumeHandler resumeHandler, String requestId, FragmentActivity activity, ApiException exceptionMessage) {
        this.resumeHandler = resumeHandler;
        this.requestId = requestId;
        this.activity = activity;
        this.exceptionMessage = exceptionMessage;
        this.handler = null;
    }

    public YodaVerifyListener(ResumeHandler handler, FragmentActivity activity) {
        this.resumeHandler = null;
        this.requestId = null;
        this.activity = activity;
        this.exceptionMessage = null;
        this.handler = handler;
    }

    @Override
    public void onYodaResponse(String requestId, final String responseCode) {
        if (handler != null) {
            // A verified request is sent again through the handler's action, with the request and
            // response codes; its result goes to the handler's subject.
            if (!TextUtils.isEmpty(requestId)) {
                handler.action.createObservable(requestId, responseCode).subscribe(handler.subject);
            }
            return;
        }
        // An empty request id does nothing here: no verify call and no report, and resultSubject
        // is neither filled nor ended.
        if (!TextUtils.isEmpty(requestId)) {
            // Without a verifier the Yoda result is still reported, but resultSubject receives
            // nothing from this call.
            if (resumeHandler.verifier != null) {
                // The arguments go in this order: the Yoda request id, the response code, then the
                // stored request code.
                Observable observable = resumeHandler.verifier.verify(requestId, responseCode, this.requestId);

                observable.subscribe(resumeHandler.resultSubject);
            }
            // Reported as 1 whenever a request id is present, even when the response code turns
            // out to be empty.
            LoginAnalytics.getInstance().reportYodaResult(activity, resumeHandler.sourceTag, resumeHandler.defaultCode, 1);

            if (!TextUtils.isEmpty(responseCode)) {
                YodaVerifyMonitor.reportYodaVerifySuccess( resumeHandler.sourceTag, true);
                LoginBiReporter.reportFirstIdentify(1);
            } else {
                LoginBiReporter.reportFirstIdentify(-1);
                //验证完成码为空单独上报
                YodaVerifyMonitor.reportYodaVerifyFailure(1,
                        "没有responseCode", resumeHandler.sourceTag,  true,"first_yoda_verify_no_response_code");
            }

        }
    }

    @Override
    public void onCancel(String requestCode) {
        if (handler != null) {
            // In handler mode, cancel sends only the code-2 error and makes no BI or monitor
            // report.
            handler.subject.onError(new ApiException("", 2, ""));
            return;
        }
        LoginBiReporter.reportFirstIdentify(2);
        resumeHandler.resultSubject.onError(new ApiException("", 2, ""));
        //yoda 验证弹窗失败
        YodaVerifyMonitor.reportYodaVerifyFailure(0,
                "取消一次验证", resumeHandler.sourceTag,  true,"first_yoda_verify_cancel");
    }

    @Override
    public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
        if (handler != null) {
            handler.subject.onError(new ApiException("", 3, ""));
            return;
        }
        // A null Yoda error is sent to the monitor with code 0 and an empty message. A missing
        // stored exception is reported to analytics as -999, the same value held in defaultCode.
        LoginBiReporter.reportFirstIdentify(-1);
        resumeHandler.resultSubject.onError(new ApiException("", 3, ""));

        LoginAnalytics.getInstance().reportYodaResult(activity, resumeHandler.sourceTag, resumeHandler.defaultCode,this.exceptionMessage != null ? this.exceptionMessage.code : -999);

        //yoda 验证弹窗失败
        YodaVerifyMonitor.reportYodaVerifyFailure(error != null ? error.code: 0,
                error != null ? error.message:"", resumeHandler.sourceTag,  true,"first_yoda_verify_failed");
    }
}
