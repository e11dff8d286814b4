/*
 * Holds the process-wide state for operator one-key login: the detected operator type, the SDK
 * client, and the listener that is told about client setup. The constructor detects the operator
 * once per process. createOperatorClient takes the app id and key from the plugin hook for an
 * operator, builds the client inline or on a background thread, and reaches initOperatorClient
 * unless the id, key or context is missing. initOperatorClient moves OperatorLoginCenter's
 * preLoginState from 4 to 8 and may start a pre-login. fetchPhoneNumber then requests a token
 * through the client, or for operator type 3 hands back a cached pre-login result.
 */
package com.meituan.passport.onekeylogin;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.titans.utils.StorageUtil;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.PluginPreloader;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.interfaces.UmcLoginCallback;
import com.meituan.passport.plugins.MobileOperatorHook;
import com.meituan.passport.plugins.OperatorHook;
import com.meituan.passport.plugins.OperatorPlugin;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.plugins.UnicomOperatorHook;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.Utils;
import com.meituan.umc.library.UmcClient;
import com.meituan.umc.library.manager.LoginManager;
import com.sankuai.android.jarvis.Jarvis;

import java.lang.ref.Reference;

public final class OperatorLoginUtil {

    /**
     * getInstance creates this on its first call, and later calls ignore their context argument.
     */
    public static OperatorLoginUtil instance;
    public OperatorClientListener operatorState;
    public Context appContext;

    /**
     * Because this flag is static, operator detection in init runs once per process even if
     * another instance is built, and only the instance that ran it gets operatorType.
     */
    public static boolean operatorTypeInited = false;
    public String operatorType;
    /**
     * Null until createOperatorClient or OperatorClientInitTask builds it. initOperatorClient and
     * fetchPhoneNumber treat null as not ready.
     */
    public UmcClient operatorClient;
    /**
     * Read by OperatorClientInitTask to grant or withdraw privacy consent in the SDK.
     */
    public boolean privacyAgreed;

    public OperatorPlugin defaultHook = new OperatorPlugin() {
    };

    /**
     * A cached pre-login result. fetchPhoneNumber reuses it only when its phone matches the
     * center's, both accessToken and authCode are present, and expiredTime is later than
     * System.currentTimeMillis.
     */
    public static final class UmcPhoneResultBean {

        public String securityPhone;
        public String accessToken;
        public long expiredTime;
        public String authCode;

        /**
         * authCode is left out of the text.
         */
        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("UMCPhoneResultBean{");
            sb.append("securityphone='");
            sb.append(this.securityPhone).append('\'').append(", accessToken='");
            sb.append(this.accessToken).append('\'').append(", expiredTime=");
            sb.append(this.expiredTime);
            sb.append('}');
            return sb.toString();
        }
    }

    public interface OperatorResultListener {
    }

    /**
     * All methods default to empty bodies. This class only calls onOperatorTypeFailed, through a
     * cast to OperatorLoginCenter.OperatorClientCallback.
     */
    public interface OperatorClientListener {
        default void onSwitchClosed() {
        }

        default void onSwitchOpened() {
        }

        default void onOperatorTypeFailed() {
        }
    }

    /**
     * A null context, or one without an application context, leaves appContext null and skips
     * detection. createOperatorClient then reports failure and returns.
     */
    public OperatorLoginUtil(@Nullable Context appContext) {
        if (appContext != null && appContext.getApplicationContext() != null) {
            this.appContext = appContext.getApplicationContext();
            init(appContext.getApplicationContext());
        }
    }

    public static OperatorLoginUtil getInstance(@Nullable Context appContext) {
        if (instance == null) {
            instance = new OperatorLoginUtil(appContext);
        }
        return instance;
    }

    /**
     * Stores the upper-cased result of Utils.digest under Channel.Account.SIMMaskMobile. A null
     * digest stores an empty string, and a null number stores nothing.
     */
    public final void saveMaskedMobile(String sim) {
        if (sim == null) {
            return;
        }
        String mobileNum = Utils.digest(sim);
        mobileNum = mobileNum != null ? mobileNum.toUpperCase() : "";
        StorageUtil.putSharedValue(appContext, "Channel.Account.SIMMaskMobile", mobileNum, 0);
    }

    public final void createOperatorClient(String operator) {
        String appId;
        String appKey;
        OperatorHook operatorHook;
        boolean asyncInit;
        // Operators "1" and "3" build the client on the calling thread and "2" on a background
        // thread. Any other code leaves id and key null, so the method reports failure below.
        switch (operator) {
            case "1":
                operatorHook = PluginManager.getInstance().getDefaultOperatorHook();
                appId = operatorHook != null ? operatorHook.getAppId() : null;
                appKey = operatorHook != null ? operatorHook.getAppKey() : null;
                asyncInit = false;
                break;
            case "2":
                operatorHook = (MobileOperatorHook) PluginManager.getInstance().mobileHook.get();
                appId = operatorHook != null ? operatorHook.getAppId() : null;
                appKey = operatorHook != null ? operatorHook.getAppKey() : null;
                asyncInit = true;
                break;
            case "3":
                operatorHook = (UnicomOperatorHook) PluginManager.getInstance().unicomHook.get();
                appId = operatorHook != null ? operatorHook.getAppId() : null;
                appKey = operatorHook != null ? operatorHook.getAppKey() : null;
                asyncInit = false;
                break;
            default:
                // 未知运营商
                operatorHook = null;
                appId = null;
                appKey = null;
                asyncInit = false;
                break;
        }
        // the app key is a credential, only its presence is logged
        PassportLog.logMessage("OperatorLoginUtil.initOperatorClient", "parameter's value: ",
                "appId:" + appId + ", appKey" + (TextUtils.isEmpty(appKey) ? appKey : "***"));

        PluginPreloader.preloadPlugins();
        if (operatorHook != null) {
            PluginManager pluginManager = PluginManager.getInstance();
            // The chosen hook becomes the active one even if its id or key turns out empty below.
            pluginManager.operatorHook = operatorHook;
            PassportLog.logMessage("OperatorLoginUtil.initOperatorClient", "parameter's value: ",
                    "operatorHook:" + operatorHook.getClass());
        }

        // operatorState must be a OperatorLoginCenter.OperatorClientCallback. Any other
        // implementation fails with a ClassCastException here and in initOperatorClient.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || appContext == null) {
            if (operatorState != null) {
                ((OperatorLoginCenter.OperatorClientCallback) operatorState).onOperatorTypeFailed();
            }
            return;
        }
        if (operatorState != null) {
            // The state moves from 1 to 4 only while it is still 1. initOperatorClient later moves
            // 4 to 8, and any other state is left as it is.
            OperatorLoginCenter.INSTANCE.preLoginState.compareAndSet(1, 4);
        }
        // In both branches an existing client is kept, so the id and key just resolved are not
        // applied to it.
        if (asyncInit) {
            if (operatorClient == null) {
                // The task calls initOperatorClient itself, which is why the call at the end is
                // skipped on this path.
                Jarvis.newThread("createOperatorClient.operatorClientNew",
                        new OperatorClientInitTask(this, appId, appKey)).start();
            } else {
                initOperatorClient();
            }
        } else {
            if (operatorClient == null) {
                UmcClient.ClientBuilder clientBuilder = new UmcClient.ClientBuilder();
                clientBuilder.context = appContext;
                clientBuilder.appId = appId;
                clientBuilder.appKey = appKey;
                clientBuilder.debug = false;
                clientBuilder.timeout = 5000;
                operatorClient = clientBuilder.build();
                PassportLog.logMessage("OperatorLoginUtil.createOperatorClient", "create operatorClient 同步", "");
            }
        }

        if (!asyncInit) {
            initOperatorClient();
        }
    }

    /**
     * Asks the SDK which operator the device uses. This runs only while the static flag is still
     * false.
     */
    private void init(@NonNull Context appContext) {
        if (!operatorTypeInited) {
            UmcClient client = new UmcClient();
            String currentOperator = client.getOperator(appContext);
            PassportLog.logMessage("OperatorLoginUtil.initOperatorType", "currentOperator is ",
                    currentOperator);
            operatorType = currentOperator;
            operatorTypeInited = true;
        }
    }

    /**
     * A null client only tells the listener of failure. Otherwise this marks the client as inited
     * and advances the state. It starts a pre-login only when the center still exists, has no
     * preLoginResult, the context is alive and no security phone is known.
     */
    public final void initOperatorClient() {
        PluginPreloader.preloadPlugins();
        if (operatorClient == null) {
            if (operatorState != null) {
                ((OperatorLoginCenter.OperatorClientCallback) operatorState).onOperatorTypeFailed();
                PassportLog.logMessage("OperatorLoginUtil.initOperatorClient", "operatorClient init fail", "");
            }
            return;
        }
        if (operatorState != null) {
            OperatorLoginCenter.OperatorClientCallback state = (OperatorLoginCenter.OperatorClientCallback) operatorState;
            OperatorLoginCenter helper = OperatorLoginCenter.INSTANCE;
            // The state moves only from 4, the value createOperatorClient set.
            helper.preLoginState.compareAndSet(4, 8);
            helper.operatorClientInited = true;
            Reference helperRef = state.centerRef;
            if (helperRef != null) {
                OperatorLoginCenter owner = (OperatorLoginCenter) helperRef.get();
                if (owner != null && owner.preLoginResult == null) {
                    Reference contextRef = state.contextRef;
                    if (contextRef != null && contextRef.get() != null) {
                        PluginPreloader.preloadPlugins();
                        LoginActivity.LoginActivityCallback preLoginCallback = null;
                        Reference callbackRef = state.callbackRef;
                        if (callbackRef != null) {
                            // A cleared callback reference leaves preLoginCallback null, and the
                            // pre-login still starts.
                            preLoginCallback = (LoginActivity.LoginActivityCallback) callbackRef.get();
                        }
                        Context context = state.contextRef.get();
                        // start the pre-login only if no security phone is known yet
                        if (TextUtils.isEmpty(helper.getSecurityPhone())) {
                            owner.startPreLogin(context, "operatorClientInited", preLoginCallback);
                        }
                    }
                }
            }
            PassportLog.logMessage("OperatorLoginUtil.initOperatorClient", "operatorClient has initialized", "");
        }
    }

    public final void fetchPhoneNumber(UmcLoginCallback callback) {
        // Without a client the callback is never called; only the plugin preload runs.
        if (operatorClient == null) {
            PluginPreloader.preloadPlugins();
            return;
        }

        // For type 3 only, a cached pre-login result is handed out once and then cleared, so the
        // next call sends a new token request.
        if (TextUtils.equals(operatorType, "3")) {
            OperatorLoginCenter helper = OperatorLoginCenter.INSTANCE;
            final UmcPhoneResultBean bean = helper.preLoginResult;
            // a cached, still valid pre-login result is used instead of a new request
            if (bean != null
                    && TextUtils.equals(bean.securityPhone, helper.getSecurityPhone())
                    && !TextUtils.isEmpty(bean.accessToken)
                    && !TextUtils.isEmpty(bean.authCode)
                    && bean.expiredTime > System.currentTimeMillis()
            ) {
                final UmcLoginCallback.UMCLoginResultBean resultBean =
                        new UmcLoginCallback.UMCLoginResultBean();
                resultBean.accessToken = bean.accessToken;
                // authCode fills uniqueId here, the slot the SDK path fills from
                // LoginInfo.uniqueId.
                resultBean.uniqueId = bean.authCode;
                callback.onSuccess(resultBean);
                PluginPreloader.preloadPlugins();
                helper.preLoginResult = null;
                return;
            }
        }
        PluginPreloader.preloadPlugins();
        LoginBiReporter.reportGetOperatorToken("发起", "-999", "-999");
        UmcClient client = operatorClient;
        OperatorLoginCallback loginCallback = new OperatorLoginCallback(callback);
        LoginManager loginManager = client.loginManager;
        // A null login manager sends no request and calls no callback.
        if (loginManager != null) {
            try {
                loginManager.requestToken(client.appId, client.appKey, loginCallback);
            } catch (Throwable throwable) {
                // An exception from requestToken becomes failure code -1000 through the same
                // callback, so it is also reported.
                loginCallback.onFail(-1000, "缺失的返回数据, throwable = " + throwable.getMessage());
            }
        }
    }

    /**
     * For example, "1" gives "china_mobile", "3" gives an empty string and null gives "-999".
     */
    public final String getOperatorName(String operatorType) {
        if (operatorType == null) {
            return "-999";
        }
        switch (operatorType) {
            case "0":
                return "china_tele";
            case "1":
                return "china_mobile";
            case "2":
                return "china_unicom";
            default:
                return "";
        }
    }
}
