/*
 * Drives an OAuth credential login for a fragment. setParams accepts the credential, and execute
 * builds an OAuthLoginService that sends it. The outcome comes back through two hooks:
 * OauthBindSuccessCallback finishes the login and reports success, and an inline ApiErrorListener
 * reports failures, choosing the reports by error code. detach clears the fragment. The error
 * listener checks the fragment on each error, so errors after detach skip the reports that need an
 * activity.
 */
package com.meituan.passport.oauthlogin;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.RecommendHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.converter.ApiErrorListener;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.ExceptionClassifier;
import com.meituan.passport.exception.skyeyemonitor.module.BindedLoginMonitor;
import com.meituan.passport.login.fragment.presenter.FragmentPresenter;
import com.meituan.passport.login.fragment.presenter.RequestView;
import com.meituan.passport.oauthlogin.model.OAuthCredential;
import com.meituan.passport.oauthlogin.service.OAuthLoginService;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.RequestParams;
import com.meituan.passport.pojo.request.WrappedParams;
import com.meituan.passport.presenter.BasePresenter;
import com.meituan.passport.successcallback.BaseSuccessCallback;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.LoginFinisher;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.PassportLog;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorProvider;

/**
 * Logs in with the credential supplied through setParams, then reports the outcome to
 * analytics and monitoring.
 */
public final class OauthLoginPresenter extends BasePresenter<RequestView> implements FragmentPresenter {
    public Fragment fragment;
    public OAuthCredential model;
    public WrappedParams<OAuthCredential> request;
    public String source;

    /**
     * Success handler bound to one credential; its provider name labels every report it sends.
     */
    public final class OauthBindSuccessCallback extends BaseSuccessCallback {
        public OAuthCredential model;

        public OauthBindSuccessCallback(Fragment fragment, OAuthCredential oAuthCredential) {
            super(fragment);
            this.model = oAuthCredential;
        }

        @Override // com.meituan.passport.successcallback.BaseSuccessCallback
        public final void handleActivitySuccess(Object obj, FragmentActivity fragmentActivity) {
            User user = (User) obj;
        }

        @Override // com.meituan.passport.successcallback.BaseSuccessCallback
        public final void handleFragmentSuccess(Object obj, Fragment fragment) {
            User user = (User) obj;
            // With a null fragment nothing is finished or reported. The login is finished and
            // success is reported before the isAdded check, so those steps run even when isAdded()
            // is false.
            if (fragment != null) {
                LoginFinisher.getInstance().finishLogin(fragment.getActivity(), OauthLoginPresenter.this.source, this.model.provider, 1);
                SkyeyeMonitorProvider.reportEvent("biz_passport", BindedLoginMonitor.getBindedEventName(this.model.provider), "oauth_login_binded_success", null);
                LoginAnalytics.getInstance().reportLoginAction(fragment.getActivity(), this.model.provider, "login");
                LoginAnalytics.getInstance().reportLoginResult(fragment.getActivity(), 1, this.model.provider, "login");
                // actionReportEnabled and userCardEnabled are inherited from BaseSuccessCallback.
                // Here the first flag adds an error report carrying code 1 next to the success
                // result.
                if (this.actionReportEnabled) {
                    LoginAnalytics.getInstance().reportLoginError(fragment.getActivity(), this.model.provider, "login", 1);
                }
                // handleLoginSuccess runs only for an added fragment with userCardEnabled set.
                // Otherwise the fragment state is only logged.
                if (fragment.isAdded()) {
                    PassportLog.logFormatted("OauthLoginCallback.onSuccess", "OAuthFragment isAdded()=true");
                    if (this.userCardEnabled) {
                        LoginUtils.handleLoginSuccess(user, fragment.getActivity(), 300, RecommendUserManager.getInstance().getCreateUserApiType(this.model.provider), true);
                    }
                } else {
                    PassportLog.logFormatted("OauthLoginCallback.onSuccess", "OAuthFragment isAdded()=false");
                }
            }
        }
    }

    public OauthLoginPresenter(Fragment fragment, String str, RequestView requestView) {
        super(requestView);
        this.fragment = fragment;
        this.source = str;
    }

    @Override // com.meituan.passport.login.fragment.presenter.FragmentPresenter
    public final void execute() {
        // Does nothing until setParams has supplied a wrapped credential.
        if (this.request == null || this.model == null) {
            return;
        }
        OAuthLoginService oAuthLoginService = new OAuthLoginService();
        oAuthLoginService.setActivity(this.fragment.getActivity());
        oAuthLoginService.setFragment(this.fragment);
        // The success callback and the error listener are attached before retry() sends the
        // request, and userTicket carries the source string.
        oAuthLoginService.callback = new OauthBindSuccessCallback(this.fragment, this.model);
        oAuthLoginService.converter = new ApiErrorListener() {
            @Override // com.meituan.passport.converter.ApiErrorListener
            public final boolean onError(ApiException apiException, boolean flag) {
                String str = OauthLoginPresenter.this.model.provider;
                // When RecommendHelper disallows login, the analytics reports use the label "-999"
                // in place of the provider. finishLoginWithError and the monitor still get the
                // real provider.
                if (!RecommendHelper.getInstance().isLoginAllowed()) {
                    str = "-999";
                }
                if (apiException != null && OauthLoginPresenter.this.fragment != null) {
                    LoginAnalytics.getInstance().reportLoginAction(OauthLoginPresenter.this.fragment.getActivity(), str, "login");
                }
                // Codes 401 to 405 skip finishing with the error and skip the result report.
                // Example: code 403 yields only the action report, while code 500 also finishes
                // the login with the error and reports the result.
                if (apiException != null && ((apiException.code < 401 || apiException.code > 405) && OauthLoginPresenter.this.fragment != null)) {
                    LoginFinisher.getInstance().finishLoginWithError(OauthLoginPresenter.this.fragment.getActivity(), OauthLoginPresenter.this.source, OauthLoginPresenter.this.model.provider, apiException.code);
                    LoginAnalytics.getInstance().reportLoginResult(OauthLoginPresenter.this.fragment.getActivity(), apiException.code, str, "login");
                }
                // Whatever its code, an exception goes to the monitor only if ExceptionClassifier
                // does not mark it as handled.
                if (apiException != null && !ExceptionClassifier.isHandled(apiException)) {
                    BindedLoginMonitor.reportBindedOther(apiException, OauthLoginPresenter.this.model.provider);
                }
                // The error report also skips 101157 and 101155. Those two codes still finish with
                // the error and get the result report above.
                if (apiException != null && ((apiException.code < 401 || apiException.code > 405) && apiException.code != 101157 && apiException.code != 101155 && OauthLoginPresenter.this.fragment != null)) {
                    LoginAnalytics.getInstance().reportLoginError(OauthLoginPresenter.this.fragment.getActivity(), str, "login", apiException.code);
                }
                // Every path returns true, including a null exception, which skips all reports.
                return true;
            }
        };
        oAuthLoginService.userTicket = this.source;
        oAuthLoginService.request = this.request;
        oAuthLoginService.retry();
    }

    @Override // com.meituan.passport.login.fragment.presenter.FragmentPresenter
    public final void detach() {
        // Only the fragment is cleared; request and model keep the last credential.
        this.fragment = null;
    }

    @Override // com.meituan.passport.login.fragment.presenter.FragmentPresenter
    public final void setParams(RequestParams params) {
        // Anything that is not a WrappedParams holding an OAuthCredential is ignored, and any
        // earlier credential stays in place.
        if ((params instanceof WrappedParams) && (((WrappedParams) params).value.getValue() instanceof OAuthCredential)) {
            this.request = (WrappedParams) params;
            // request and model are assigned together, so execute() sees both of them or neither.
            this.model = (OAuthCredential) this.request.value.getValue();
        }
    }
}
