/*
 * Binds a WeChat or QQ account to the user who is already logged in, sending the user's token and
 * confirm "0". execute() does nothing without an activity or a logged-in user. Otherwise it builds
 * a resume chain of an OAuthRequestHandler followed by an OAuthCredentialHandler, chooses the bind
 * endpoint by provider, and starts a RequestTask attached to the activity's fragment manager.
 * WeChat binds by authorization code and WeChat app id; QQ binds by openId, access token and
 * client id.
 */
package com.meituan.passport.oauthlogin.service;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.UserCenter;
import com.meituan.passport.converter.RequestTask;
import com.meituan.passport.handler.ChainNode;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.oauthlogin.handler.OAuthCredentialHandler;
import com.meituan.passport.oauthlogin.handler.OAuthRequestHandler;
import com.meituan.passport.oauthlogin.model.OAuthCredential;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.pojo.BindStatus;
import com.meituan.passport.pojo.request.WrappedParams;
import com.meituan.passport.service.BaseLoginService;
import com.meituan.passport.utils.ApiFactories;
import com.sankuai.meituan.oauth.OauthAppConfig;

import java.util.HashMap;

import rx.Observable;

public final class OAuthBindService extends BaseLoginService<WrappedParams<OAuthCredential>, BindStatus> {
    @Override
    public final void execute() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            UserCenter instance = UserCenter.getInstance(activity);
            if (instance.isLogin()) {
                final OAuthCredential oAuthCredential = (OAuthCredential) ((WrappedParams) this.request).value.getValue();
                ChainNode.ChainBuilder chainBuilder = ChainNode.ChainBuilder.create();
                // The order of appending is the order of the chain, so the request handler is the
                // head that is handed to the task below.
                chainBuilder.append(new OAuthRequestHandler(activity, (WrappedParams) this.request, this.callback, this.converter));
                chainBuilder.append(new OAuthCredentialHandler(activity, oAuthCredential, this.callback, this.converter));
                final BaseResumeHandler resumeHandler = (BaseResumeHandler) chainBuilder.head;
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("token", instance.getUser().token);
                // Confirm is "0" here, while OAuthConfirmBindService sends "1" together with a
                // userTicket.
                hashMap.put("confirm", "0");
                Observable<BindStatus> bindObservable;
                if ("weixin".equals(oAuthCredential.provider)) {
                    String wxAppId = OauthAppConfig.getWechatAppId(activity);
                    // oauthType starts as null, so the isEmpty check always falls back to the
                    // provider name "weixin".
                    String oauthType = null;
                    PluginManager.getInstance().getOauthPlugin();
                    if (TextUtils.isEmpty(oauthType)) {
                        oauthType = oAuthCredential.provider;
                    }
                    bindObservable = ApiFactories.getOpenApi().bindOauthCode(oauthType, oAuthCredential.authCode, wxAppId, hashMap);
                } else if ("tencent".equals(oAuthCredential.provider)) {
                    String appId = PluginManager.getInstance().getOauthPlugin().getAppId();
                    // The plugin's app id is used when it is set; otherwise the configured QQ app
                    // id becomes the client id.
                    String clientId = TextUtils.isEmpty(appId) ? OauthAppConfig.getQqAppId(activity) : appId;
                    String oauthType = null;
                    PluginManager.getInstance().getOauthPlugin();
                    if (TextUtils.isEmpty(oauthType)) {
                        oauthType = oAuthCredential.provider;
                    }
                    bindObservable = ApiFactories.getOpenApi().bind(oauthType, oAuthCredential.openId, oAuthCredential.accessToken, clientId, hashMap);
                } else {
                    // Any other provider leaves the observable null.
                    bindObservable = null;
                }
                // Every task field is set before start(), and the result goes to this service's
                // callback.
                RequestTask requestTask = new RequestTask<>();
                requestTask.exceptionHandler = buildActivityExceptionHandler(activity);
                requestTask.resumeHandler = resumeHandler;
                requestTask.attach(activity.getSupportFragmentManager());
                requestTask.observable = bindObservable;
                requestTask.setCallback(this.callback);
                requestTask.start();
            }
        }
    }
}
