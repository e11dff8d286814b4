/*
 * Handles an API error from the bind-mobile login that BindPhoneCallback starts. It first ends the
 * login flow through LoginFinisher and reports the failure to analytics. Errors that are neither
 * risk control nor codes 401 to 405 also go to the exception reporter. It then marks the OAuth
 * result as failed and shows either a toast for network or IO errors or the other-phone dialog for
 * anything else, returning false in every case.
 */
package com.meituan.passport.bindphone;

import android.text.TextUtils;

import com.meituan.passport.StringRes2;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.ExceptionClassifier;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.exception.skyeyemonitor.module.OneKeyEventNames;
import com.meituan.passport.converter.ApiErrorListener;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.LoginFinisher;
import com.meituan.passport.utils.OauthHelper;
import com.meituan.passport.utils.ToastHelper;
import com.meituan.passport.utils.Utils;

import java.util.Arrays;
import java.util.HashMap;

public final class BindPhoneErrorCallback implements ApiErrorListener {

    private final BindPhoneOperatorFragment fragment;
    private final androidx.fragment.app.FragmentActivity fragmentManager;
    /**
     * Chooses the signup or login label that every analytics call below receives.
     */
    private final boolean isSignUp;
    public BindPhoneErrorCallback(BindPhoneOperatorFragment fragment, androidx.fragment.app.FragmentActivity fragmentManager, boolean isSignUp) {
        this.fragment = fragment;
        this.fragmentManager = fragmentManager;
        this.isSignUp = isSignUp;
    }


    @Override
    public boolean onError(ApiException apiException, boolean isAccountException) {
        LoginFinisher.getInstance().finish(fragmentManager, fragment.currentPage,fragment.loginType, 3);

        // A null exception is reported with code -999, here and in the failure report below.
        LoginAnalytics.getInstance().reportOneKeyError(fragmentManager, fragment.loginType, isSignUp ? "signup" : "login", apiException != null ? apiException.code : -999);

        // Only errors that are neither risk control nor codes 401 to 405 reach the other-exception
        // report, which sets the shared OneKeyEventNames login type before building its tag.
        if (apiException != null
                && !ExceptionClassifier.isRiskControl(apiException)
                && !Arrays.asList(401, 402, 403, 404, 405).contains(apiException.code)) {

            OneKeyEventNames.oneKeyLoginType = fragment.loginType;
            String tag = OneKeyEventNames.getUnbindedOneKeyEvent();
            String subTag = "oauth_login_unbinded_onekey_other";
            String eventName = "其他异常";
            HashMap<String, Object> context = new HashMap<>();
            context.put("code", apiException.code);
            context.put("message", apiException.getMessage());
            context.put("type", apiException.type);
            ExceptionReporter.report(tag, subTag, eventName, context);
        }
        LoginAnalytics.getInstance().reportOneKeyFailure(fragmentManager, apiException == null ? -999 : apiException.code, fragment.loginType, isSignUp ? "signup" : "login");
        if (apiException != null) {
            // The specific-error report has its own exclusions: codes 101157 and 101055,
            // risk-control codes, and 401 to 405.
            if (apiException.code != 101157
                && !ExceptionClassifier.isRiskControlCode(apiException.code)
                && !Arrays.asList(401, 402, 403, 404, 405).contains(apiException.code)
                && apiException.code != 101055) {
                LoginAnalytics.getInstance().reportSpecificError(fragmentManager, fragment.loginType, isSignUp ? "signup" : "login", apiException.code);
            }
        }

        // Every error, including a null one, marks the OAuth result as failed before the user is
        // told.
        OauthHelper.setOauthResult(false);

        // A null exception falls to the dialog branch, because only a matching network or IO
        // message gives the toast.
        if (apiException != null && (TextUtils.equals(apiException.getMessage(), Utils.getString(StringRes2.passport_network_error))
                                 ||  TextUtils.equals(apiException.getMessage(), Utils.getString(StringRes2.passport_tips_io_error)))) {
            ToastHelper.showToast(fragment,fragmentManager,Utils.getString(fragment.getContext(), StringRes2.passport_bind_phone_get_real_phone_network_error));
        } else {
            BindPhoneOperatorFragment.showOtherPhoneDialog(fragment, fragment.getActivity(), Utils.getString(fragment.getContext(), StringRes2.passport_bind_phone_error_dialog_message));
        }
        return false;
    }

}
