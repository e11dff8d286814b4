/*
 * In recommend-login mode, turns an API error with code 101301 and non-empty data into a web-page
 * flow. It parses the error data, picks an unlock or bind-phone URL from the user status and the
 * environment, and opens that URL with the parameters from buildLoginParams. It then waits for a
 * broadcast from the page. The returned observable completes once copeWithH5Result has acted on
 * the broadcast's result. Any other error, or any error outside recommend mode, is passed straight
 * through. preferStatus must be set in resumeOnError before buildLoginParams reads it, and userId
 * is fixed at construction for later deletion of the stored recommended user.
 */
package com.meituan.passport.handler.resume.recommend;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.meituan.passport.BroadcastCallbackManager;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.dialogs.DialogUtils;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.babel.BabelConstants;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.handler.resume.recommend.data.BindPhoneH5Result;
import com.meituan.passport.handler.resume.recommend.data.NotBindPhoneErrorData;
import com.meituan.passport.login.fragment.DynamicAccountLoginFragment;
import com.meituan.passport.api.webapi.YodaUnlockUrlProvider;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.pojo.User;
import com.meituan.passport.recommend.LoginBroadcastManager;
import com.meituan.passport.recommend.UserIdBindMobileBroadcastReceiver;
import com.meituan.passport.successcallback.BaseSuccessCallback;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.StatisticsReporter;
import com.meituan.passport.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

public final class NotBindPhoneErrorResumeHandler<T> extends BaseResumeHandler<T> {
    /**
     * Receives the parsed user on a successful bind, unless resumeSource routes the success
     * elsewhere.
     */
    public ResultCallback callback;
    /**
     * Compared with 200 to choose the success route, and passed on to
     * LoginUtils.handleLoginSuccess.
     */
    public int resumeSource;
    public long userId;
    public String preferStatus;
    /**
     * Only completed, without emitting an item, after the bind-mobile broadcast is handled, so
     * subscribers see a bare completion.
     */
    public PublishSubject<T> resultSubject = PublishSubject.create();

    public NotBindPhoneErrorResumeHandler(FragmentActivity activity, int resumeSource, ResultCallback callback) {
        super(activity);
        this.resumeSource = resumeSource;
        this.callback = callback;
        // Outside recommend mode at construction, userId stays 0, and that value is what a later
        // deleteRecommendUser call receives.
        if (RecommendHelper.getInstance().isRecommendMode()) {
            this.userId = RecommendHelper.getInstance().recommendBean.userId;
        }
    }

    @Override
    public final Observable<T> resumeOnError(ApiException e, FragmentActivity activity) {
        PassportLog.logMessage("NotBindPhoneErrorResumeHandler.errorResume", "exception = " + (e != null ? e.toString() : ""), "isMainThread = " + Utils.isMainThread());

        // Recommend mode is checked again here because it may have changed since construction.
        if (!RecommendHelper.getInstance().isRecommendMode()) {
            return Observable.error(e);
        }
        // Stored in the field so buildLoginParams, called just below, can add it as the
        // preferStatus parameter.
        preferStatus = LoginAnalytics.getInstance().getPreferStatus();
        if (e != null && e.code == 101301 && !TextUtils.isEmpty(e.data)) {
            HashMap<String, Object> map = new HashMap<>();
            LoginAnalytics.getInstance().putCommonParams(map, "-999");
            StatisticsReporter.reportModelViewWithParams(activity, "b_group_ws6vt7ls_mv", "c_edycunb", map);
            final NotBindPhoneErrorData errorData = Utils.parseErrorData(e, NotBindPhoneErrorData.class);
            //user_account_status 100 或者128处理
            String baseUrl;
            // Statuses 100 and 128 go to an unlock page: the Yoda URL when verification is needed,
            // otherwise the unlock-success page. Every other status, including 0, goes to the
            // bind-phone page.
            if (errorData.userstatus == 100 || errorData.userstatus == 128) {
                if (errorData.needVerify) {
                    baseUrl = YodaUnlockUrlProvider.getYodaUnlockUrl();
                } else {
                    // 3 为测试环境
                    if (PluginManager.getInstance().getEnvProvider().getEnv() == 3) {
                        baseUrl = "https://passport.example/useraccount/new/unlock/success".replace("passport.example", "passport-test.example").replace("https://", "http://");
                    } else {
                        baseUrl = "https://passport.example/useraccount/new/unlock/success";
                    }
                }

                // Scene "noBindPhone" makes buildLoginParams leave out notitlebar and needVerify.
                Utils.openWebPage(activity, baseUrl, buildLoginParams("noBindPhone", errorData));

            } else {//绑手机
                if (PluginManager.getInstance().getEnvProvider().getEnv() == 3) {
                    baseUrl = "https://account.example/user/bind-phone".replace("account.example", "account-test.example").replace("https://", "http://");
                } else {
                    baseUrl = "https://account.example/user/bind-phone";
                }
                // Scene "recommendLogin" adds notitlebar=1 and needVerify to the query parameters.
                Utils.openWebPage(activity, baseUrl, buildLoginParams("recommendLogin", errorData));
            }

            PassportLog.logMessage("NotBindPhoneErrorResumeHandler.errorResume", "baseUrl=" + baseUrl, "");

            // Copied because the catch block inside the callback declares its own e, which hides
            // the parameter. This name still reaches the original exception for the "login other
            // account" dialog.
            ApiException finalE = e;
            // The broadcast receiver is registered before the callback is attached to it, so the
            // page's reply can be delivered.
            LoginBroadcastManager.getInstance().register(activity);
            final UserIdBindMobileBroadcastReceiver receiver = LoginBroadcastManager.getInstance().receiver;
            BroadcastCallbackManager.getInstance().registerCallback(receiver, new BroadcastCallbackManager.ReceiverCallback() {

                @Override
                public void onIntentReceived(Intent intent) {
                    String action = "ACTION_PASSPORT_RECOMMEND_BIND_MOBILE";
                    PassportLog.logMessage("NotBindPhoneErrorResumeHandler.onReceive", action, "");
                    // Only the bind-mobile action is processed. The callback unregisters after the
                    // first intent it sees, whatever that intent's action was.
                    if (intent != null && intent.getAction() != null
                            && "KNB.Channel.Account.RecommendLogin.BindMobile".equals(intent.getAction())) {
                        BindPhoneH5Result bindPhoneH5Result;
                        try {
                            Gson gson = new Gson();
                            // Missing extras, a missing "data" entry or bad JSON all fall back to
                            // an empty result. With both fields null, copeWithH5Result then does
                            // nothing beyond the subject completing.
                            bindPhoneH5Result = gson.fromJson(intent.getExtras().get("data").toString(), BindPhoneH5Result.class);
                        } catch (Throwable e) {
                            bindPhoneH5Result = new BindPhoneH5Result();
                            PassportLog.logMessage("NotBindPhoneErrorResumeHandler.onReceive", "e = " + e.getMessage(), "");
                        }
                        PassportLog.logMessage("NotBindPhoneErrorResumeHandler.onReceive", bindPhoneH5Result.toString(), "");
                        copeWithH5Result(bindPhoneH5Result, activity, finalE);
                        resultSubject.onCompleted();
                    }
                    BroadcastCallbackManager.getInstance().unregisterCallback(receiver, this);
                }

                @Override
                public void onIntentHandled(Intent intent) {

                }
            });

            // The dialog is dismissed before returning, because the flow now continues in the
            // opened web page.
            DialogUtils.dismissDialog(activity.getSupportFragmentManager());
            if (resultSubject != null) {
                return resultSubject.asObservable();
            }
        }
        return Observable.error(e);
    }

    /**
     * bindPhoneType takes precedence, and refreshUserState is read only when bindPhoneType is
     * empty. Codes are compared as strings, so "101292" matches String.valueOf(101292).
     */
    private void copeWithH5Result(BindPhoneH5Result bindPhoneH5Result, FragmentActivity activity, ApiException finalE) {
        if (!TextUtils.isEmpty(bindPhoneH5Result.bindPhoneType)) {
            BabelConstants.logResultCode(bindPhoneH5Result.bindPhoneType);
            if (TextUtils.equals(bindPhoneH5Result.bindPhoneType, String.valueOf(101292))) {
                //使用普通登录
                RecommendHelper.getInstance().jumpToNormalLogin(activity);
            } else if (TextUtils.equals(bindPhoneH5Result.bindPhoneType, String.valueOf(101304))) {
                // The original 101301 exception is passed on to the dialog.
                LoginUtils.showLoginOtherAccountDialog(activity, finalE);
            } else if (TextUtils.equals(bindPhoneH5Result.bindPhoneType, String.valueOf(101000))) {
                RecommendHelper.getInstance().showErrorFallback(activity);
            } else if (TextUtils.equals(bindPhoneH5Result.bindPhoneType, String.valueOf(101307))
                    || TextUtils.equals(bindPhoneH5Result.bindPhoneType, String.valueOf(101309))) {
                // Besides the fallback, 101307 and 101309 remove the stored recommended user with
                // the userId captured in the constructor.
                RecommendHelper.getInstance().showErrorFallback(activity);
                RecommendUserManager.getInstance().deleteRecommendUser(userId);
            } else if (TextUtils.equals(bindPhoneH5Result.bindPhoneType, "bindPhoneSuccess")) {
                HashMap<String, Object> map = new HashMap<>();
                LoginAnalytics.getInstance().putCommonParams(map, "-999");
                StatisticsReporter.reportModelViewWithParams(activity, "b_group_ly1kg3z8_mv", "c_edycunb", map);
                User user = bindPhoneH5Result.user;
                // The card is disabled first. With resumeSource 200 the result goes to the
                // fragment's result handler instead of onSuccess. Anything thrown is logged and
                // swallowed, so handleLoginSuccess below still runs.
                if (callback != null) {//调用分体成功回调
                    try {
                        if (callback instanceof BaseSuccessCallback) {
                            ((BaseSuccessCallback) callback).userCardEnabled = false;
                        }
                        if (resumeSource == 200) {
                            DynamicAccountLoginFragment.resultHandler.handleResult(2, activity, true);
                        } else {
                            callback.onSuccess(user);
                        }
                    } catch (Throwable e) {
                        PassportLog.logMessage("NotBindPhoneErrorResumeHandler.copeWithH5Result", "throwable = " + e.getMessage(), "");
                    }
                }
                // Runs even when callback is null.
                LoginUtils.handleLoginSuccess(user, activity, resumeSource, 900, true);
            }
        } else if (!TextUtils.isEmpty(bindPhoneH5Result.refreshUserState)) {
            BabelConstants.logResultCode(bindPhoneH5Result.refreshUserState);
            // Only 101000, 101307 and 101309 lead to an action here. Any other value is just
            // logged above.
            if (TextUtils.equals(bindPhoneH5Result.refreshUserState, String.valueOf(101000))) {
                RecommendHelper.getInstance().showErrorFallback(activity);
            } else if (TextUtils.equals(bindPhoneH5Result.refreshUserState, String.valueOf(101307))
                    || TextUtils.equals(bindPhoneH5Result.refreshUserState, String.valueOf(101309))) {
                RecommendHelper.getInstance().showErrorFallback(activity);
                RecommendUserManager.getInstance().deleteRecommendUser(userId);
            }
        }
    }

    /**
     * Example: sceneType "recommendLogin", userstatus 0, needVerify true gives sceneType,
     * notitlebar=1, needVerify=true, unlockType=0, request_code, bindMobileLoginTicket and
     * preferStatus.
     */
    public final Map<String, String> buildLoginParams(String sceneType, NotBindPhoneErrorData notBindPhoneErrorData) {
        Map<String, String> params = new HashMap();
        params.put("sceneType", sceneType);
        if (TextUtils.equals(sceneType, "recommendLogin")) {
            params.put("notitlebar", "1");
            params.put("needVerify", String.valueOf(notBindPhoneErrorData.needVerify));
        }
        params.put("unlockType", String.valueOf(notBindPhoneErrorData.userstatus));
        if (notBindPhoneErrorData.needVerify) {
            params.put("request_code", notBindPhoneErrorData.requestCode);
        }
        // Status 0 can only come from the bind-phone branch, since the unlock branch requires 100
        // or 128. That status sends bindMobileLoginTicket, and every other status sends ticket.
        if (notBindPhoneErrorData.userstatus == 0) {
            params.put("bindMobileLoginTicket", notBindPhoneErrorData.bindMobileLoginTicket);
        } else {
            params.put("ticket", notBindPhoneErrorData.ticket);
        }
        params.put("preferStatus", preferStatus);
        return params;
    }
}
