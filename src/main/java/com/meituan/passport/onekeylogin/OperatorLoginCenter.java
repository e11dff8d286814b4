/*
 * Process-wide singleton that runs the operator pre-login, which fetches a phone number through
 * the UMC client, and holds the outcome for the rest of the login code. startPreLogin checks
 * concurrency and a per-operator frequency limit, marks a request as in progress and hands a
 * PreLoginListener to PreLoginCallback. PreLoginCallback later writes securityPhone,
 * preLoginResult and the state fields back here. isOperatorLoginSupported and queryPhoneNumber
 * read those results, OperatorClientCallback toggles operatorLoginEnabled when the operator switch
 * changes, and registered OperatorLoginCallbacks are notified through notifyCallbacks.
 */
package com.meituan.passport.onekeylogin;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.PrivacyContentResolver;
import com.meituan.android.privacy.interfaces.def.ContentResolverProxy;
import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.PassportContentProvider;
import com.meituan.passport.PluginPreloader;
import com.meituan.passport.UserCenter;
import com.meituan.passport.exception.skyeyemonitor.module.OperatorSwitchMonitor;
import com.meituan.passport.interfaces.OperatorLoginCallback;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.PassportSupport;
import com.meituan.passport.utils.PreloginUtils;
import com.meituan.umc.library.UmcClient;
import com.meituan.umc.library.manager.LoginManager;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorProvider;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public enum OperatorLoginCenter {
    INSTANCE;

    /**
     * Phone number from the last successful pre-login, written by PreLoginCallback.onSuccess; it
     * is null until then.
     */
    public String securityPhone;

    /**
     * Operator switch state, flipped by OperatorClientCallback; while false,
     * isOperatorLoginSupported returns false whatever securityPhone holds.
     */
    public boolean operatorLoginEnabled = true;

    public OperatorLoginUtil.UmcPhoneResultBean preLoginResult;

    /**
     * Set by startPreLogin and cleared in both PreLoginCallback paths; volatile so a reset made by
     * a result callback is visible to the next startPreLogin on another thread.
     */
    public volatile boolean preLoginInProgress;

    public volatile boolean operatorClientInited;

    /**
     * Backed by a ConcurrentHashMap, so registration can happen while notifyCallbacks iterates;
     * registering the same callback twice keeps one entry.
     */
    public static final Set<OperatorLoginCallback> callbacks = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * Wall-clock milliseconds at the start of the latest startPreLogin that passed its checks;
     * read by getPreLoginDuration.
     */
    public long preLoginStartTime;

    /**
     * Scene of the pre-login in progress; it is replaced only when no pre-login is running.
     */
    public String sceneType;

    public OperatorClientCallback switchCallback;

    /**
     * Calls onSuccess or onFail on each registered callback while holding the set's monitor. Only
     * a success clears the set, so callbacks registered before a failure stay and are notified
     * again on a later result.
     */
    public static  void notifyCallbacks(boolean isSuccess) {
        synchronized (callbacks) {
            for (OperatorLoginCallback callback : callbacks) {
                if (isSuccess) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            }
        }
        if (isSuccess) {
            callbacks.clear();
        }
    }

    /**
     * Seconds from passport initialisation to the latest pre-login start, truncated by integer
     * division: init at 10,000 ms and start at 14,900 ms give 4.
     */
    public final long getPreLoginDuration() {
        return (preLoginStartTime - UserCenter.getInstance(AppContextHolder.applicationContext).getPassportInitTime()) / 1000L;
    }


    /**
     * Pre-login state as integer values, starting at 1. Every transition uses compareAndSet, so a
     * step happens only from its expected value: 8 to 16 at start, 16 to 32 on failure, and 16 or
     * 32 to 64 on success.
     */
    public final AtomicReference<Integer> preLoginState = new AtomicReference<>(1);

    /**
     * Builds "code:<code>;msg:<text>" for logging. Three known codes get a fixed message in place
     * of errorMsg, so 102101 with any message yields "code:102101;msg:无网络". Other codes keep
     * errorMsg as given.
     */
    public static String formatErrorMessage(OperatorLoginCenter center, int errorCode, String errorMsg) {
        switch (errorCode) {
            case 102101:
                errorMsg = "无网络";
                break;
            case 103102:
                errorMsg = "包名/包签名/bundle id错误";
                break;
            case 105302:
                errorMsg = "AppId不在白名单";
                break;
        }
        return "code:" + errorCode + ";msg:" + errorMsg;
    }

    /**
     * In the main process this returns the field directly, which may be null. In other processes
     * it reads the number from the passport content provider, taking column 0 of the first row.
     * The result is empty when there is no application context, no row or any throwable, and the
     * cursor is closed on both the normal and the error path.
     */
    public final String queryPhoneNumber() {
        Context context = AppContextHolder.applicationContext;
        if (context == null) {
            return "";
        }
        if (ProcessUtils.isMainProcess(context)) {
            return securityPhone;
        }
        String phoneNo = "";
        Cursor cursor = null;
        String authority = context.getPackageName();
        String debugTag = "PassportContentProviderUtils.queryPhoneNo";
        String debugMsg = "";
        PassportLog.logMessage(debugTag, debugMsg, null);
        try {
            Uri uri = PassportContentProvider.getUri(authority, 4);
            PrivacyContentResolver privacyResolver = Privacy.createContentResolver(context, "com.meituan.passport");
            // Without a privacy resolver the query is skipped and the empty default is returned.
            if (privacyResolver != null) {
                ContentResolver contentResolver = context.getContentResolver();
                if (contentResolver != null) {
                    cursor = contentResolver.query(uri, null, null, null);
                }
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    phoneNo = cursor.getString(0);
                }
            }
            debugTag = "PassportContentProviderUtils.queryPhoneNo";
            debugMsg = "phoneNo:";
            PassportLog.logMessage(debugTag, debugMsg, phoneNo);
        } catch (Throwable e) {
            if (cursor != null) {
                try {
                    cursor.close();

                } catch (Exception ignored) {

                }
            }
            return phoneNo;
        }
        if (cursor != null) {
            try {
                cursor.close();

            } catch (Exception ignored) {
            }
        }
        return phoneNo;
    }

    /**
     * Returns an empty string instead of the field when no application context exists; otherwise
     * it returns securityPhone, which is null before the first successful pre-login.
     */
    public final String getSecurityPhone() {
        if (AppContextHolder.applicationContext == null){
            return "";
        }
        return securityPhone;
    }
    /**
     * Returns "-999" both for a missing context and for an unset or empty scene.
     */
    public final String getSceneType(){
        if (AppContextHolder.applicationContext == null || TextUtils.isEmpty(sceneType)){
            return "-999";
        }
        return sceneType;
    }

    /**
     * Requests a pre-login. The result arrives through PreLoginCallback, either from the UMC
     * client or synchronously as onFail(-1000, ...) when the client, its LoginManager or the
     * request call is unusable. loginCallback may be null. A throttled request fails with -999 and
     * never sets preLoginInProgress.
     */
    public final void startPreLogin(final Context context, String sceneType, final LoginActivity.LoginActivityCallback loginCallback) {
        OperatorLoginUtil util = OperatorLoginUtil.getInstance(context);
        // A second call while one is running is dropped unless concurrent pre-login is enabled; in
        // that case the first call's sceneType is kept.
        if (!preLoginInProgress) {
            PassportLog.logMessage("OperatorLoginCenter.initMobileOperatorLogin", " is: ", "isGetSecurityPhone");
            this.sceneType = sceneType;
        } else {
            if (!PreloginUtils.preloginConfig.enableConcurrentPrelogin) {
                return;
            }
        }
        boolean overFrequency = false;
        // The frequency limit applies only to logged-in users outside the changeUserList scene.
        if (UserCenter.getInstance(AppContextHolder.applicationContext).isLogin() &&
                !TextUtils.equals(getSceneType(),"changeUserList")) {
            CIPStorageCenter cipStorageCenter = PassportSupport.getCipStorageCenter();
            String currentOperator = PluginManager.getInstance().operatorHook.getOperatorType();
            long prelogin_frequency = -1;
            // 运营商类型校验
            if (cipStorageCenter != null && !TextUtils.equals(currentOperator, "-999")) {
                String getPhoneSuc = PreloginUtils.operatorCode;
                // Config frequencies are in hours, so a value of 2 gives 7,200,000 ms. Operator
                // types other than "0", "1" and "2" leave the value at -1 and skip the limit.
                if (TextUtils.equals(currentOperator, "0")) {
                    //电信
                    prelogin_frequency = PreloginUtils.preloginConfig.telecom_frequency * 3600000L;
                } else if (TextUtils.equals(currentOperator, "1")) {
                    //移动
                    prelogin_frequency = PreloginUtils.preloginConfig.mobile_frequency * 3600000L;
                } else if (TextUtils.equals(currentOperator, "2")) {
                    //联通
                    prelogin_frequency = PreloginUtils.preloginConfig.unicom_frequency * 3600000L;
                }
                if (prelogin_frequency >= 0l) {
                    // This timestamp is written per operator type by PreLoginCallback.onSuccess.
                    // Example: with a frequency of 7,200,000 ms and a success 3,600,000 ms ago,
                    // the difference is inside the window, so the request fails with -999 and
                    // returns.
                    long last_prelogin_time = cipStorageCenter.getLong("last_prelogin_time_" + currentOperator, -1L);
                    if (last_prelogin_time != -1) {
                        if (System.currentTimeMillis() - last_prelogin_time <= prelogin_frequency) {
                            if (loginCallback != null) {
                                loginCallback.onFail(-999, "登录态预取号降频");
                            }
                            overFrequency = true;
                        }
                    }
                }

            }
        }
        if (overFrequency) {
            return;
        }
        // From here the request is committed; the flag is set before any result path can clear it.
        PluginPreloader.preloadPlugins();
        preLoginInProgress = true;
        String operatorType = "-999";
        if (PluginManager.getInstance().operatorHook != null) {
            operatorType = PluginManager.getInstance().operatorHook.getOperatorType();
            PassportLog.logMessage("OperatorLoginCenter.initMobileOperatorLogin", "currentOperator is: ", operatorType);
        }

        preLoginStartTime = System.currentTimeMillis();
        // Moves the state to 16 only if it is currently 8; any other state is left as it is.
        preLoginState.compareAndSet(8, 16);
        // The listener captures this request's context, operator type, callback and scene, so the
        // result handler reports against them and not against later calls.
        OperatorLoginUtil.OperatorClientListener listener = new PreLoginListener(this, context, operatorType, util, loginCallback, sceneType);
        UmcClient umcClient = util.operatorClient;
        if (umcClient == null) {
            PluginPreloader.preloadPlugins();
            // Fails through the same callback, so the in-progress flag is cleared and the failure
            // is reported as usual.
            new PreLoginCallback(util, listener).onFail(-1000, "operatorClient is null");
        } else {
            PreLoginCallback preLoginCallback = new PreLoginCallback(util, listener);
            LoginManager loginManager = umcClient.loginManager;
            if (loginManager != null) {
                try {
                    loginManager.requestPhone(umcClient.appId, umcClient.appKey, preLoginCallback);
                } catch (Throwable e) {
                    // A throwable from requestPhone is turned into a failure result instead of
                    // being propagated.
                    preLoginCallback.onFail(-1000, "缺失的返回数据, throwable = " + e.getMessage());
                }
            } else {
                preLoginCallback.onFail(-1000, "loginManager is null");
            }
        }
    }

    /**
     * True only when the operator switch is enabled and a security phone is stored. A closed
     * switch is also reported to monitoring with argument 1, while OperatorClientCallback reports
     * it with 0.
     */
    public final boolean isOperatorLoginSupported() {
        String phone = securityPhone;
        boolean hasPhone = !TextUtils.isEmpty(phone);
        PluginPreloader.preloadPlugins();
        PassportLog.logMessage("OperatorLoginCenter.supportOperatorLogin", "securityPhone:" + phone, "enableOperatorLogin:" + operatorLoginEnabled);
        if (!operatorLoginEnabled) {
            OperatorSwitchMonitor.reportSwitchClosed(phone, 1);
        }
        return operatorLoginEnabled && hasPhone;
    }

    /**
     * State of one pre-login request, read back by {@link PreLoginCallback} when the result arrives.
     */
    public static final class PreLoginListener implements OperatorLoginUtil.OperatorClientListener {
        public final OperatorLoginCenter center;
        public final Context context;
        public final String operatorType;
        public final OperatorLoginUtil util;
        public final LoginActivity.LoginActivityCallback loginCallback;
        public final String sceneType;
        /**
         * Set at construction; PreLoginCallback subtracts it from the current time to get the
         * request duration.
         */
        public long startTime;
        /**
         * Read by PreLoginCallback for its view reports; the report is skipped once the referent
         * is cleared.
         */
        public WeakReference<Object> contextRef;

        PreLoginListener(OperatorLoginCenter center, Context context, String operatorType, OperatorLoginUtil util,
                         LoginActivity.LoginActivityCallback loginCallback, String sceneType) {
            this.center = center;
            this.context = context;
            this.operatorType = operatorType;
            this.util = util;
            this.loginCallback = loginCallback;
            this.sceneType = sceneType;
            startTime = System.currentTimeMillis();
            contextRef = new WeakReference<>(context);
        }
    }

    /**
     * Receives operator switch and operator type events. It holds everything by WeakReference so
     * it keeps nothing alive, and each handler does nothing for a cleared reference.
     */
    public static final class OperatorClientCallback implements OperatorLoginUtil.OperatorClientListener {
        public WeakReference<OperatorLoginCenter> centerRef;
        public WeakReference<Context> contextRef;
        public WeakReference<LoginActivity.LoginActivityCallback> callbackRef;

        public OperatorClientCallback(OperatorLoginCenter center, LoginActivity.LoginActivityCallback callback, Context context) {
            centerRef = new WeakReference<>(center);
            contextRef = new WeakReference<>(context);
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public final void onSwitchClosed() {
            if (centerRef != null) {
                OperatorLoginCenter center = centerRef.get();
                if (center != null) {
                    center.operatorLoginEnabled = false;
                    OperatorSwitchMonitor.reportSwitchClosed(center.securityPhone, 0);
                }
            }
        }

        @Override
        public final void onSwitchOpened() {
            if (centerRef != null) {
                OperatorLoginCenter center = centerRef.get();
                if (center != null) {
                    center.operatorLoginEnabled = true;
                    String securityPhone = center.securityPhone;
                    HashMap<String, Object> tags = new HashMap<>();
                    tags.put("phoneNum", TextUtils.isEmpty(securityPhone) ? "null" : securityPhone);
                    SkyeyeMonitorProvider.reportEvent("biz_passport", "passport_operator_login_switch", "passport_operator_switch_open", tags);
                }
            }
        }

        @Override
        public final void onOperatorTypeFailed() {
            notifyCallbacks(false);
            if (callbackRef != null) {
                LoginActivity.LoginActivityCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onFail(-1, "运营商类型获取失败");
                }
            }
        }

    }

}
