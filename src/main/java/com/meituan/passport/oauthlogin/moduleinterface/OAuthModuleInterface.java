/*
 * Turns the activity result of a WeChat or QQ authorization into either a login request or failure
 * reporting. On a successful result, the credential parsed from the intent is wrapped and passed
 * to an OauthLoginPresenter, which receives the fragment, key and callback together. On a
 * cancelled result, the intent's extras decide whether a monitor records an error or a
 * cancellation, and whether a toast and a failed analytics result appear. Plugins are preloaded on
 * every handled result path. getAuthIntent leaves intent building to OauthLoginHelper.
 */
package com.meituan.passport.oauthlogin.moduleinterface;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.meituan.passport.PluginPreloader;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.clickaction.ClickActionValue;
import com.meituan.passport.exception.babel.BabelConstants;
import com.meituan.passport.exception.skyeyemonitor.module.QqLoginOauthMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.WxLoginOauthMonitor;
import com.meituan.passport.interfaces.OAuthProvider;
import com.meituan.passport.oauthlogin.OauthLoginCallback;
import com.meituan.passport.oauthlogin.OauthLoginHelper;
import com.meituan.passport.oauthlogin.OauthLoginPresenter;
import com.meituan.passport.oauthlogin.model.OAuthCredential;
import com.meituan.passport.pojo.request.WrappedParams;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.ToastHelper;

import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorProvider;

public class OAuthModuleInterface implements OAuthProvider {
    /**
     * A null fragment makes the call do nothing. Otherwise only requestCode 1 is handled, with
     * resultCode -1 (Activity.RESULT_OK) or 0 (Activity.RESULT_CANCELED); any other pair is
     * ignored.
     */
    @Override
    public final void authorize(final Fragment fragment, final String key, final int requestCode, final int resultCode, final Intent intent) {
        final OauthLoginCallback oauthLoginCallback = new OauthLoginCallback();
        if (fragment != null) {
            oauthLoginCallback.fragment = fragment;
            oauthLoginCallback.key = key;
            String wxLoginLabel = "微信登录";
            if (requestCode == 1 && resultCode == -1) {
                // A null credential skips the login and only preloads plugins, as the else branch
                // below shows.
                final OAuthCredential credential = OauthLoginHelper.getInstance().parseCredential(intent);
                if (credential != null) {
                    PluginPreloader.preloadPlugins();
                    // Any provider other than "weixin" is labelled as QQ login in this analytics
                    // report, and 1 is the result value sent for this path.
                    LoginAnalytics.getInstance().reportLoginResult(fragment.getActivity(), 1, !"weixin".equals(credential.provider) ? "QQ登录" : wxLoginLabel);
                    final OauthLoginPresenter oauthLoginPresenter = new OauthLoginPresenter(oauthLoginCallback.fragment, oauthLoginCallback.key, oauthLoginCallback);
                    // The ticket has to be on the credential before setParams() wraps it. The request
                    // funcs send credential.extra as the last argument.
                    if (TextUtils.equals(oauthLoginCallback.key, "recommend")) {
                        credential.extra = RecommendHelper.getInstance().getTicket();
                    }
                    // The credential is wrapped twice, in a ClickActionValue inside WrappedParams,
                    // and it is set on the presenter before execute() is called.
                    oauthLoginPresenter.setParams(new WrappedParams<>(new ClickActionValue<>(credential)));
                    oauthLoginPresenter.execute();
                    // Only "weixin" counts as WeChat here; every other provider reports the QQ
                    // success event.
                    if ("weixin".equals(credential.provider)) {
                        SkyeyeMonitorProvider.reportEvent("biz_passport", "wx_login_oauth", "wx_login_oauth_success", null);
                    } else {
                        SkyeyeMonitorProvider.reportEvent("biz_passport", "qq_login_oauth", "qq_login_oauth_success", null);
                    }
                } else {
                    PluginPreloader.preloadPlugins();
                }
            } else if (requestCode == 1 && resultCode == 0) {
                PluginPreloader.preloadPlugins();
                OauthLoginHelper.getInstance();
                // Both extras fall back when they are missing or the intent is null: the code
                // becomes -999 and the type becomes "". An empty type is then handled as WeChat by
                // every tencent check below.
                final int errorOrCancelCode;
                if (intent != null && intent.hasExtra("key_extra_error_or_cancel_code")) {
                    errorOrCancelCode = intent.getIntExtra("key_extra_error_or_cancel_code", -999);
                } else {
                    errorOrCancelCode = -999;
                }
                OauthLoginHelper.getInstance();
                final String oauthType = intent != null && intent.hasExtra("key_extra_oauth_type")
                        ? intent.getStringExtra("key_extra_oauth_type") : "";
                final String errorMessage = OauthLoginHelper.getInstance().parseErrorMessage(intent);
                final boolean isTencent = TextUtils.equals("tencent", oauthType);
                // This is the default Babel message; it is replaced by the QQ text further down
                // when oauthType is "tencent".
                String babelMessage = "微信授权失败";
                // -999 means the user cancelled instead of an error code being returned
                if (errorOrCancelCode != -999) {
                    // On the error path the monitor gets the real code and false, and an empty
                    // errorMessage is replaced by a default text for each provider.
                    if (isTencent) {
                        String qqFailureMessage;
                        String qqFailureDefault = "qq授权失败";
                        if (TextUtils.isEmpty(errorMessage)) {
                            qqFailureMessage = qqFailureDefault;
                        } else {
                            qqFailureMessage = errorMessage;
                        }
                        QqLoginOauthMonitor.reportQqOauth(errorOrCancelCode, qqFailureMessage, false);
                    } else {
                        String wxFailureMessage;
                        String wxFailureDefault = "微信授权失败";
                        if (TextUtils.isEmpty(errorMessage)) {
                            wxFailureMessage = wxFailureDefault;
                        } else {
                            wxFailureMessage = errorMessage;
                        }
                        WxLoginOauthMonitor.reportWxOauth(errorOrCancelCode, wxFailureMessage, false);
                    }
                } else if (isTencent) {
                    String qqCancelMessage;
                    String qqCancelDefault = "qq授权取消";
                    if (TextUtils.isEmpty(errorMessage)) {
                        qqCancelMessage = qqCancelDefault;
                    } else {
                        qqCancelMessage = errorMessage;
                    }
                    QqLoginOauthMonitor.reportQqOauth(0, qqCancelMessage, true);
                } else {
                    String wxCancelMessage;
                    String wxCancelDefault = "微信授权取消";
                    if (TextUtils.isEmpty(errorMessage)) {
                        wxCancelMessage = wxCancelDefault;
                    } else {
                        wxCancelMessage = errorMessage;
                    }
                    WxLoginOauthMonitor.reportWxOauth(0, wxCancelMessage, true);
                }
                // The toast and the -999 analytics result appear only when the intent carried an
                // error message, so an empty message shows the user nothing.
                if (!TextUtils.isEmpty(errorMessage)) {
                    final String loginLabel;
                    if (TextUtils.equals("tencent", oauthType)) {
                        loginLabel = "QQ登录";
                    } else {
                        loginLabel = wxLoginLabel;
                    }
                    LoginAnalytics.getInstance().reportLoginResult(fragment.getActivity(), -999, loginLabel);
                    ToastHelper.makeToast(fragment.getActivity(), errorMessage).show();
                }
                if (TextUtils.equals("tencent", oauthType)) {
                    babelMessage = "QQ授权失败";
                }
                // This is reported for every cancelled result, including plain cancellations.
                BabelConstants.reportError(babelMessage);
            }
        }
    }

    /**
     * The class holds no state, so logout has nothing to undo.
     */
    @Override
    public final void logout() {
    }

    /**
     * Building the intent is left entirely to OauthLoginHelper's singleton.
     */
    @Override
    public final Intent getAuthIntent(String oauthType) {
        return OauthLoginHelper.getInstance().buildIntent(oauthType);
    }
}
