/*
 * Starts an identity verification step when a request code arrives for a failed login, and reports
 * the attempt. It completes the owning ResumeHandler's subject when there is nothing to verify or
 * the verifier cannot start. A successful start leaves the subject open, and YodaVerifyListener
 * gets the handler and activity for the rest of the flow.
 */
package com.meituan.passport.handler.resume;

import android.text.TextUtils;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.m;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.handler.exception.RequestCodeHandler;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.YodaSafeHornUtils;

import androidx.fragment.app.FragmentActivity;

public final class ResumeYodaCallback implements RequestCodeHandler.RequestCodeListener {
    public final ResumeHandler handler;

    public final FragmentActivity activity;
    public final ApiException exception;

    public ResumeYodaCallback(ResumeHandler resumeHandler, FragmentActivity activity, ApiException apiException) {
        this.handler = resumeHandler;
        this.activity = activity;
        this.exception = apiException;
    }

    @Override // com.meituan.passport.handler.exception.RequestCodeHandler.RequestCodeListener
    public final void onRequestCode(String str) {
        ResumeHandler resumeHandler = this.handler;
        // An empty request code leaves nothing to verify, so the subject is completed and the
        // waiting stream ends normally.
        if (TextUtils.isEmpty(str)) {
            resumeHandler.subject.onCompleted();
        } else {
            if (resumeHandler.monitorEnabled) {
                // The exception code goes with the report, or -999 when no exception was stored.
                LoginAnalytics.getInstance().reportVerifyStart(this.activity, resumeHandler.loginType, resumeHandler.scene,
                        this.exception != null ? this.exception.code : -999);
            }
            // Account logins get an extra account-verify report on top of the generic one.
            if (resumeHandler.monitorEnabled && TextUtils.equals("account", resumeHandler.loginType)) {
                LoginAnalytics.getInstance().reportAccountVerify(this.activity, resumeHandler.loginType, resumeHandler.scene,
                        this.exception != null ? this.exception.code : -999);
            }
            try {
                m uiConfig = m.f();
                int configValue = YodaSafeHornUtils.getYodaStyle(this.activity, 1);
                // -1 means no custom value is configured
                if (configValue != -1) {
                    uiConfig.a_4 = configValue;
                }
                // The verification state is set to 0 before startConfirm is called.
                LoginBiReporter.setYodaState(0);
                YodaConfirm.getInstance(this.activity, new YodaVerifyListener(resumeHandler, this.activity))
                        .registerBusinessUIConfig(uiConfig).startConfirm(str);
            } catch (Exception e) {
                ExceptionReporter.report("yoda", "yoda_start_failure", "Yoda启动失败", null);
                resumeHandler.subject.onCompleted();
            }
        }
    }
}
