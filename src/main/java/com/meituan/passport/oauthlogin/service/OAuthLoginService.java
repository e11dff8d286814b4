/*
 * Logs a user in with a WeChat authorization code or a QQ access token. execute() derives values
 * for each provider (an app id or client id as JSON, an OAuth type, and an A/B-test value sent as
 * the phone argument), then builds a resume chain of nine handlers. It then starts a RequestTask
 * whose observable comes from CodeOAuthFunc or AccessTokenOAuthFunc. The same values go into a
 * FirstVerifyObservableCreator, so a resumed step can call firstVerify with the matching type and
 * phone value. Both funcs and VerifyFunc read this service's request params only when they run.
 */
package com.meituan.passport.oauthlogin.service;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.RecommendHelper;
import com.meituan.passport.api.OpenApi;
import com.meituan.passport.converter.RequestTask;
import com.meituan.passport.handler.ChainNode;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.handler.resume.LoginErrorResumeHandler;
import com.meituan.passport.handler.resume.ResumeController;
import com.meituan.passport.handler.resume.ResumeHandler;
import com.meituan.passport.handler.resume.ResumeSmsHandler;
import com.meituan.passport.handler.resume.ResumeTicketHandler;
import com.meituan.passport.handler.resume.recommend.BindNewPhoneErrorResumeHandler;
import com.meituan.passport.handler.resume.recommend.LoginCommonErrorResumeHandler;
import com.meituan.passport.handler.resume.recommend.NotBindPhoneErrorResumeHandler;
import com.meituan.passport.handler.resume.recommend.RiskDenyResumeHandler;
import com.meituan.passport.oauthlogin.model.OAuthCredential;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.WrappedParams;
import com.meituan.passport.service.BaseLoginService;
import com.meituan.passport.utils.AbTestManager;
import com.meituan.passport.utils.ApiFactories;
import com.meituan.passport.utils.ObservableUtils;
import com.meituan.passport.utils.OauthHelper;
import com.sankuai.meituan.oauth.OauthAppConfig;

import java.util.Map;

import rx.Observable;
import rx.functions.Func2;

public final class OAuthLoginService extends BaseLoginService<WrappedParams<OAuthCredential>, User> {
    /**
     * This is handed to the SMS, login-error and ticket handlers when the chain is built, so it
     * must be set before execute().
     */
    public String userTicket;
    /**
     * When it is non-empty, it replaces the provider name as the login type given to the resume
     * handlers.
     */
    public String loginType;

    /**
     * This resume action rebuilds the login as a firstVerify call from an SMS code and user
     * ticket. It keeps the type and phone values of both providers, so the credential's provider
     * can choose between them when the call runs.
     */
    public static final class FirstVerifyObservableCreator implements ResumeHandler.ResumeAction<User> {
        public final OAuthLoginService loginService;
        public final OAuthCredential credential;
        public final String wxOauthType;
        public final String wxPhoneNumber;
        public final String qqOauthType;
        public final String qqPhoneNumber;

        public FirstVerifyObservableCreator(OAuthLoginService loginService, OAuthCredential credential, String wxOauthType, String wxPhoneNumber, String qqOauthType, String qqPhoneNumber) {
            this.loginService = loginService;
            this.credential = credential;
            this.wxOauthType = wxOauthType;
            this.wxPhoneNumber = wxPhoneNumber;
            this.qqOauthType = qqOauthType;
            this.qqPhoneNumber = qqPhoneNumber;
        }

        /**
         * The VerifyFunc goes through the same combineLatestFlatMap helper used for the first
         * login, so the verify call receives the same two string inputs.
         */
        @Override
        public final Observable<User> createObservable(String smsCode, String userTicket) {
            return ObservableUtils.combineLatestFlatMap(new VerifyFunc(this, smsCode, userTicket));
        }
    }

    /**
     * "weixin" selects the WeChat values, and any provider that OauthHelper.isTencent accepts
     * selects the QQ values; other providers yield a null observable.
     */
    public static final class VerifyFunc implements Func2 {
        public final FirstVerifyObservableCreator creator;
        public final String smsCode;
        public final String userTicket;

        public VerifyFunc(FirstVerifyObservableCreator creator, String smsCode, String userTicket) {
            this.creator = creator;
            this.smsCode = smsCode;
            this.userTicket = userTicket;
        }

        @Override
        public final Object call(Object obj, Object obj2) {
            String firstResult = (String) obj;
            String secondResult = (String) obj2;
            Observable<User> observable;
            if ("weixin".equals(this.creator.credential.provider)) {
                OpenApi openApi = ApiFactories.getOpenApi();
                Map<String, Object> params = ((WrappedParams) this.creator.loginService.request).getParams();
                FirstVerifyObservableCreator verifyCreator = this.creator;
                observable = openApi.firstVerify(params, verifyCreator.wxOauthType, this.smsCode, this.userTicket, firstResult, secondResult, verifyCreator.wxPhoneNumber, verifyCreator.credential.extra);
            } else if (OauthHelper.isTencent(this.creator.credential.provider)) {
                OpenApi openApi = ApiFactories.getOpenApi();
                Map<String, Object> params = ((WrappedParams) this.creator.loginService.request).getParams();
                FirstVerifyObservableCreator verifyCreator = this.creator;
                observable = openApi.firstVerify(params, verifyCreator.qqOauthType, this.smsCode, this.userTicket, firstResult, secondResult, verifyCreator.qqPhoneNumber, verifyCreator.credential.extra);
            } else {
                observable = null;
            }
            return observable;
        }
    }

    @Override
    public final void execute() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // prepare() runs on the OAuth plugin before any value is read from it.
            PluginManager.getInstance().getOauthPlugin().prepare();
            OAuthCredential oAuthCredential = (OAuthCredential) ((WrappedParams) this.request).value.getValue();
            // A null credential skips the request entirely, and no handler or callback is
            // involved.
            if (oAuthCredential != null) {
                String currentLoginType = TextUtils.isEmpty(this.loginType) ? oAuthCredential.provider : this.loginType;
                // For example, a configured WeChat id wx1 gives {"appid":"wx1"}; an empty id gives
                // "".
                String appIdParam = oAuthCredential.buildJsonParam("appid", OauthAppConfig.getWechatAppId(activity));
                // The A/B value for "wechat_login" is what travels as the phone argument of the
                // WeChat login and verify calls.
                String wxPhoneNumber = AbTestManager.getInstance().getValue("wechat_login");
                PluginManager.getInstance().getOauthPlugin();
                // TextUtils.isEmpty(null) is true, so wxOauthType is always the credential's
                // provider name.
                String wxOauthType = TextUtils.isEmpty(null) ? oAuthCredential.provider : null;
                String appId = PluginManager.getInstance().getOauthPlugin().getAppId();
                // The plugin's app id is used when present, and otherwise the configured QQ id;
                // for example id 100 gives {"client_id":"100"}.
                String clientIdParam = oAuthCredential.buildJsonParam("client_id", TextUtils.isEmpty(appId) ? OauthAppConfig.getQqAppId(activity) : appId);
                PluginManager.getInstance().getOauthPlugin();
                // qqProvider likewise always equals the provider, which makes the equality below
                // true, so qqOauthType is always "qq".
                String qqProvider = TextUtils.isEmpty(null) ? oAuthCredential.provider : null;
                String qqOauthType = TextUtils.equals(qqProvider, oAuthCredential.provider) ? "qq" : qqProvider;
                String qqPhoneNumber = AbTestManager.getInstance().getValue("qq_login");
                FirstVerifyObservableCreator verifyCreator = new FirstVerifyObservableCreator(this, oAuthCredential, wxOauthType, wxPhoneNumber, qqOauthType, qqPhoneNumber);
                String resumeLoginType;
                // In recommend mode the first three handlers get "-999" as their login type, while
                // ResumeController and ResumeTicketHandler always get the real type.
                if (RecommendHelper.getInstance().isRecommendMode()) {
                    resumeLoginType = "-999";
                } else {
                    resumeLoginType = currentLoginType;
                }
                // The order of appending is the order of the chain, and its head, cast below, is
                // the ResumeHandler that holds verifyCreator.
                ChainNode.ChainBuilder chainBuilder = ChainNode.ChainBuilder.create();
                chainBuilder.append(new ResumeHandler<>(activity, verifyCreator, resumeLoginType, "login"));
                FragmentActivity fragmentActivity = activity;
                chainBuilder.append(new ResumeSmsHandler(fragmentActivity, this.callback, this.failureCallback, this.userTicket, resumeLoginType, "action"));
                // The value 700 is passed unchanged here, to NotBindPhoneErrorResumeHandler, and
                // to the exception handler built below.
                chainBuilder.append(new LoginErrorResumeHandler(fragmentActivity, "", 700, this.userTicket, resumeLoginType, "login"));
                chainBuilder.append(new ResumeController(fragmentActivity, this.callback, this.failureCallback, currentLoginType, "login"));
                chainBuilder.append(new ResumeTicketHandler(activity, currentLoginType, this.userTicket));
                chainBuilder.append(new BindNewPhoneErrorResumeHandler<>(activity, getFragment(), oAuthCredential.provider));
                chainBuilder.append(new LoginCommonErrorResumeHandler<>(activity));
                chainBuilder.append(new RiskDenyResumeHandler<>(activity));
                chainBuilder.append(new NotBindPhoneErrorResumeHandler<>(activity, 700, this.callback));
                BaseResumeHandler resumeHandler = (BaseResumeHandler) chainBuilder.head;
                Observable combineLatestFlatMap;
                // Both funcs are built with needBind false. WeChat gets the appid JSON and QQ the
                // client_id JSON as their app-id argument, each with its own type and phone value.
                if ("weixin".equals(oAuthCredential.provider)) {
                    combineLatestFlatMap = ObservableUtils.combineLatestFlatMap(new CodeOAuthFunc(this, wxOauthType, appIdParam, oAuthCredential, false, wxPhoneNumber));
                } else if ("tencent".equals(oAuthCredential.provider)) {
                    combineLatestFlatMap = ObservableUtils.combineLatestFlatMap(new AccessTokenOAuthFunc(this, qqOauthType, clientIdParam, oAuthCredential, false, qqPhoneNumber));
                } else {
                    // Any other provider leaves the task without an observable.
                    combineLatestFlatMap = null;
                }
                // The resume handler, exception handler, attachment and observable are all set
                // before start(), and the callback is assigned to the field directly.
                RequestTask requestTask = new RequestTask<>();
                requestTask.resumeHandler = resumeHandler;
                requestTask.exceptionHandler = buildErrorHandlerWithMessage(activity, 700, oAuthCredential.provider);
                requestTask.attach(activity.getSupportFragmentManager());
                requestTask.observable = combineLatestFlatMap;
                requestTask.callback = this.callback;
                requestTask.start();
            }
        }
    }
}
