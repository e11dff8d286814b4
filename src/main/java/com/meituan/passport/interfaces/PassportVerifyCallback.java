/*
 * Wraps a request that risk control may stop. Successful responses go straight to onVerifySuccess.
 * A failure with code 101190 (first verification) or 101157 (second verification) opens a Yoda
 * confirmation on the caller's activity. The ticket and request code are parsed from the exception
 * data, and the Yoda result reaches onVerifyResult together with the original exception and
 * ticket. Each step is logged to LoginAnalytics, and each outcome is reported to the first or
 * second verify monitor. Any other failure is shown as a toast.
 */
package com.meituan.passport.interfaces;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.passport.StringRes2;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.ExceptionClassifier;
import com.meituan.passport.exception.skyeyemonitor.module.SecondYodaVerifyReporter;
import com.meituan.passport.exception.skyeyemonitor.module.YodaVerifyMonitor;
import com.meituan.passport.pojo.SceneInfo;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.ToastHelper;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.utils.YodaSafeHornUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Yoda风控封装.
 */
public abstract class PassportVerifyCallback<T> extends PassportBaseCallback<T> {

    /**
     * Held weakly so a pending request does not keep the activity alive; each use checks for a
     * cleared reference and then gives up quietly.
     */
    public WeakReference<FragmentActivity> verifyContext;
    /**
     * Copied from the scene info and attached to analytics and monitor reports.
     */
    public String loginType;
    public String action;
    // 上报监控时携带的标志
    public boolean enableMonitor = true;

    public PassportVerifyCallback(FragmentActivity verifyContext, SceneInfo sceneInfo) {
        this.verifyContext = new WeakReference<>(verifyContext);
        this.loginType = sceneInfo.loginType;
        this.action = sceneInfo.action;
    }

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        onVerifySuccess(response);
    }

    public abstract void onVerifySuccess(Response response);

    public abstract void onVerifyResult(@NonNull ApiException e, String requestCode, String responseCode, String ticket);

    public void onVerifyCancel(@NonNull ApiException e) {
        //ignore default
    }

    public void onYodaError(com.meituan.android.yoda.retrofit.Error error) {
        //ignore default
    }

    @Override
    public void onApiException(final Call<T> call, @NonNull final ApiException exception) {
        if (!(exception.code == 101190 || exception.code == 101157)) {
            // A risk-control denial is only logged in addition and still falls into the same toast
            // path.
            if (ExceptionClassifier.isRiskControlDenied(exception)) {
                PassportLog.logMessage("PassportVerifyCallback.onFail", "isRickControlDenied", "");
            }
            // 非风控异常，走弹Toast的逻辑
            showErrorTip(exception);
            return;
        }
        final FragmentActivity fragment;
        if (verifyContext != null) {
            fragment = verifyContext.get();
        } else {
            fragment = null;
        }
        // Without a live activity there is nothing to host the confirmation, so the failure is
        // dropped with no callback to the subclass.
        if (fragment == null) {
            return;
        }

        // 解析ticket
        final String requestCode;
        final String ticket;
        com.meituan.android.yoda.m businessConfig = null;
        // For 101157 the data holds userTicket and a param string in query form. Prefixing "?"
        // lets Uri parse it: param "requestCode=abc&x=1" gives requestCode "abc". This path also
        // builds a Yoda UI config with the passport confirm title and toast texts, plus a style
        // from YodaSafeHornUtils unless that returns -1.
        if (exception.code == 101157) {
            HashMap<String, String> hashMap = Utils.parseData(exception.data, "userTicket", "param");
            ticket = hashMap.get("userTicket");
            Uri uri = Uri.parse("?" + hashMap.get("param"));
            requestCode = uri.getQueryParameter("requestCode");
            businessConfig = com.meituan.android.yoda.m.f();
            businessConfig.b = fragment.getResources().getString(StringRes2.passport_confirm_title);
            businessConfig.d = fragment.getResources().getString(StringRes2.passport_confirm_toast);
            int confirmStyle = YodaSafeHornUtils.getYodaStyle(fragment, 2);
            if (confirmStyle != -1) {
                businessConfig.a_4 = confirmStyle;
            }
        } else {
            // For 101190 the ticket and requestCode sit directly in the exception data, and no
            // custom UI config is registered.
            HashMap<String, String> hashMap = Utils.parseData(exception.data, "ticket", "requestCode");
            ticket = hashMap.get("ticket");
            requestCode = hashMap.get("requestCode");
        }
        // Installed globally before Yoda starts, so Yoda takes its network environment from the
        // passport environment setting.
        com.meituan.android.yoda.plugins.PluginRegistry.instance.netEnvProvider = new YodaNetEnvPlugin(PassportVerifyCallback.this);

        // The original code is logged first as the verify status; the listener later logs 1 on a
        // response, or the Yoda error code on failure.
        final boolean firstVerify = exception.code == 101190;
        updateVerifyStatus(fragment, firstVerify, exception.code);

        YodaResponseListener listener = new YodaResponseListener() {
            @Override
            public final void onYodaResponse(String yodaRequestCode, String responseCode) {
                onVerifyResult(exception, yodaRequestCode, responseCode, ticket);
                updateVerifyStatus(fragment, firstVerify, 1);

                // A response with no response code is reported to monitoring as a failure with
                // code 1, although onVerifyResult has already been called with it.
                if (!TextUtils.isEmpty(responseCode)) {
                    if (firstVerify) {
                        YodaVerifyMonitor.reportYodaVerifySuccess(loginType, enableMonitor);
                    } else {
                        SecondYodaVerifyReporter.reportSecondYodaVerifySuccess(loginType, enableMonitor);
                    }
                } else {
                    reportVerifyResult(PassportVerifyCallback.this, firstVerify, 1, "没有responseCode", "no_response_code");
                }
            }

            @Override
            public final void onCancel(String yodaRequestCode) {
                PassportLog.logMessage("PassportVerifyCallback.onFail", "YodaVerificationHandler onCancel", "");
                onVerifyCancel(exception);
                reportVerifyResult(PassportVerifyCallback.this, firstVerify, 0, "取消验证", "cancel");
            }

            @Override
            public final void onError(String yodaRequestCode, com.meituan.android.yoda.retrofit.Error error) {
                PassportLog.logMessage("PassportVerifyCallback.onFail",
                        "YodaVerificationHandler onError code = " + (error != null ? error.code : "-999"),
                        "onError msg = " + (error != null ? error.message : "-999"));
                onYodaError(error);
                // A missing error object maps to -999, matching the log text above.
                final int code;
                if (error != null) {
                    code = error.code;
                } else {
                    code = -999;
                }
                updateVerifyStatus(fragment, firstVerify, code);
                reportVerifyResult(PassportVerifyCallback.this, firstVerify, code, "验证失败", "failed");
            }
        };
        // Any exception while setting up or starting Yoda is passed to the listener as an error
        // with no Yoda error object.
        try {
            YodaConfirm yodaConfirm = YodaConfirm.getInstance(fragment, listener);
            if (businessConfig != null) {
                yodaConfirm.registerBusinessUIConfig(businessConfig);
            }
            yodaConfirm.startConfirm(requestCode);
        } catch (Exception e) {
            listener.onError(requestCode, null);
        }
    }

    /**
     * Sends a failure to the first or second verify reporter and prefixes the tag: "cancel"
     * becomes "first_yoda_verify_cancel" or "second_yoda_verify_cancel".
     */
    public static void reportVerifyResult(PassportVerifyCallback callback, boolean isFirstVerify, int code, String message, String tag) {
        if (isFirstVerify) {
            YodaVerifyMonitor.reportYodaVerifyFailure(code, message, callback.loginType, callback.enableMonitor, "first_yoda_verify_" + tag);
        } else {
            SecondYodaVerifyReporter.reportSecondYodaVerifyFailure(code, message, callback.loginType, callback.enableMonitor, "second_yoda_verify_" + tag);
        }
    }

    /**
     * Default handling for failures outside risk control; subclasses may override it, and it does
     * nothing once the activity is gone.
     */
    public void showErrorTip(@NonNull ApiException exception) {
        if (verifyContext == null) {
            return;
        }
        FragmentActivity fragment = verifyContext.get();
        if (fragment == null) {
            return;
        }
        ToastHelper.makeToast(fragment, exception.getMessage()).show();
    }

    /**
     * Picks first or second verification analytics by the flag; only the first also sends the
     * action.
     */
    public final void updateVerifyStatus(FragmentActivity verifyContext,
                                         boolean isFirstVerify, int code) {
        if (isFirstVerify) {
            LoginAnalytics.getInstance().logFirstVerify(verifyContext, loginType, action, code);
        } else {
            LoginAnalytics.getInstance().logSecondVerify(verifyContext, loginType, code);
        }
    }
}
