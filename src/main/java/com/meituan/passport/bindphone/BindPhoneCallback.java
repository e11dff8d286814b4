/*
 * Handles the reply to the request for the phone number of a third-party account that has no bound
 * phone, and on success starts the bind-mobile login with it. On a network or IO error the user
 * sees a toast. Any other API error opens the other-phone dialog, and risk-control errors also get
 * a resume handler and their own report. A successful reply gives isSignUp and ticket, which go
 * into a BindMobileRequest run by a bind-mobile login service taken from the service locator. The
 * fragment's page, login type and result callback are wired into that service before it runs.
 */
package com.meituan.passport.bindphone;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.passport.ServiceFactory;
import com.meituan.passport.ServiceLocator;
import com.meituan.passport.StringRes2;
import com.meituan.passport.clickaction.ClickActionValue;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.ExceptionClassifier;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.handler.resume.recommend.RiskDenyResumeHandler;
import com.meituan.passport.interfaces.PassportBaseCallback;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.pojo.request.BindMobileRequest;
import com.meituan.passport.service.BaseLoginService;
import com.meituan.passport.service.ServiceType;
import com.meituan.passport.service.PageAwareService;
import com.meituan.passport.successcallback.OAuthLoginSuccessCallback;
import com.meituan.passport.utils.ToastHelper;
import com.meituan.passport.utils.Utils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorProvider;

import java.util.HashMap;

/**
 * 专用于获取手机号回调
 */
public final class BindPhoneCallback extends PassportBaseCallback<YodaResult> {

    /**
     * Supplies the login type, current page, context and result callback used by the follow-up
     * login and by the error reports.
     */
    private final BindPhoneOperatorFragment fragment;
    /**
     * Despite its name this is the hosting activity. It receives the toasts, the risk-control
     * resume and the login service, and when it is null the follow-up login is skipped.
     */
    private final androidx.fragment.app.FragmentActivity fragmentManager;

    public BindPhoneCallback(BindPhoneOperatorFragment fragment, androidx.fragment.app.FragmentActivity fragmentManager) {
        this.fragment = fragment;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onApiException(Call<YodaResult> call, @NonNull ApiException e) {
        // Network and IO failures are recognised only by comparing the message with the localized
        // error strings, so a message that does not match exactly goes to the dialog branch.
        if (TextUtils.equals(e.getMessage(), Utils.getString(StringRes2.passport_network_error)) ||
                TextUtils.equals(e.getMessage(), Utils.getString(StringRes2.passport_tips_io_error))) {
            ToastHelper.showToast(fragment,fragmentManager,Utils.getString(fragment.getContext(), StringRes2.passport_bind_phone_get_real_phone_network_error));
            BindPhoneOperatorFragment.reportUnbindedMobileError(fragment,e);
        } else {
            BindPhoneOperatorFragment.showOtherPhoneDialog(fragment, fragment.getActivity(), Utils.getString(fragment.getContext(), StringRes2.passport_bind_phone_error_dialog_message));
            // Risk-control errors get the resume handler and a dedicated report, and all other
            // non-network errors go through the fragment's common error report.
            if (ExceptionClassifier.isRiskControl(e)) {
                RiskDenyResumeHandler resumeCallback = new RiskDenyResumeHandler(fragmentManager);
                resumeCallback.resumeOnError(e, fragmentManager);

                final String tag = "third_login_unbinded_get_mobile";
                final String subTag = "third_login_unbinded_get_mobile_risk_rejection";
                String eventName = "风控拒绝";

                String loginType = fragment.loginType;
                // The report context holds the code, message and type, and oauth_type is added
                // only when the fragment has a non-empty login type.
                HashMap<String, Object> context = new HashMap<>();
                context.put("code", e.code);
                context.put("message", e.getMessage());
                context.put("type", e.type);
                if (!TextUtils.isEmpty(loginType)) {
                    context.put("oauth_type", loginType);
                }
                ExceptionReporter.report(tag, subTag, eventName, context);
            } else {
                BindPhoneOperatorFragment.reportUnbindedMobileError(fragment,e);
            }
        }
    }

    @Override
    public void onResponse(Call<YodaResult> call, Response<YodaResult> response) {
        // A null, unsuccessful or bodyless response does nothing, not even the success event
        // below.
        if (response != null && response.isSuccessful() && response.body() != null) {
            YodaResult result = response.body();
            // With no activity the login is not started, but the success event below is still
            // reported.
            if (fragmentManager != null && result != null) {
                boolean isSignUp = (Boolean) result.getValue("isSignUp");
                String ticket = (String) result.getValue("ticket");
                ServiceFactory factory = ServiceLocator.getInstance();
                BaseLoginService service = (BaseLoginService) factory.createService(ServiceType.TYPE_BIND_MOBILE_LOGIN);
                service.setActivity(fragmentManager);
                BindMobileRequest request = new BindMobileRequest();
                // 注册为 3，登录为 2
                request.mode = isSignUp ? 3 : 2;
                // The mobile is built from two empty strings, and the ticket read above is added
                // as a separate request parameter.
                Mobile mobile = new Mobile("", "");
                request.mobile = new ClickActionValue<>(mobile);
                request.addParam("ticket", new ClickActionValue<>(ticket));
                service.setRequest(request);
                // Only page-aware services receive the page and login type, and other services run
                // without them.
                if (service instanceof PageAwareService) {
                    PageAwareService thirdPartyService = (PageAwareService) service;
                    thirdPartyService.currentPage = fragment.currentPage;
                    thirdPartyService.loginType = fragment.loginType;
                }
                // Errors go to BindPhoneErrorCallback, which ends the login flow and reports the
                // failure, and the fragment's result callback becomes the failure callback.
                service.converter = new BindPhoneErrorCallback(fragment, fragmentManager, isSignUp);
                service.failureCallback = fragment.resultCallback;
                // The success callback gets 3 for sign-up but 0 for login, which differs from the
                // request mode of 2.
                service.callback = new OAuthLoginSuccessCallback(fragmentManager, isSignUp ? 3 : 0, fragment.loginType, fragment.currentPage);
                service.execute();
            }
            SkyeyeMonitorProvider.reportEvent("biz_passport", "third_login_unbinded_get_mobile", "third_login_unbinded_get_mobile_success", null);
        }
    }
}
