/*
 * Receives the UMC phone request result for one pre-login started by
 * OperatorLoginCenter.startPreLogin and applies it. Both onFail and onSuccess cast the listener to
 * OperatorLoginCenter.PreLoginListener, update the center's state and in-progress flag, and notify
 * the caller's LoginActivityCallback. Both then send analytics and monitoring reports keyed by
 * operator type. Only onSuccess stores the phone number, the token data and the timestamp that the
 * frequency limit in startPreLogin reads.
 */
package com.meituan.passport.onekeylogin;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.titans.utils.StorageUtil;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.PluginPreloader;
import com.meituan.passport.UserCenter;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.PassportSupport;
import com.meituan.passport.utils.PreloginErrorRecorder;
import com.meituan.passport.utils.PreloginUtils;
import com.meituan.passport.utils.StatisticsReporter;
import com.meituan.passport.utils.Utils;
import com.meituan.umc.library.callback.PhoneCallback;
import com.meituan.umc.library.entity.PhoneInfo;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public final class PreLoginCallback implements PhoneCallback {

    /**
     * Supplies operatorType, which decides whether token fields are copied on success.
     */
    public final OperatorLoginUtil manager;

    /**
     * Must be a PreLoginListener, because both result methods cast it without a check; when it is
     * null they do nothing beyond logging.
     */
    public final OperatorLoginUtil.OperatorClientListener preLoginContext;

    public PreLoginCallback(OperatorLoginUtil manager, OperatorLoginUtil.OperatorClientListener preLoginContext) {
        this.manager = manager;
        this.preLoginContext = preLoginContext;
    }

    @Override
    public final void onFail(int errorCode, String errorMsg){
        PassportLog.logMessage("OperatorLoginUtil.preLogin", "onFail", "code is " + errorCode + ", errorMsg is " + errorMsg);

        OperatorLoginUtil.OperatorClientListener context;
        if ((context = this.preLoginContext) != null) {
            OperatorLoginCenter.PreLoginListener operatorClientCallback =
                    (OperatorLoginCenter.PreLoginListener) preLoginContext;

                    operatorClientCallback.center.preLoginState.compareAndSet(16, 32);
                    operatorClientCallback.center.preLoginInProgress = false;
                    PluginPreloader.preloadPlugins();
                    if (operatorClientCallback.loginCallback!=null){
                        operatorClientCallback.loginCallback.onFail(errorCode,errorMsg);
                    }

                    HashMap<String,Object> report = new HashMap<>();
                    boolean login = UserCenter.getInstance(operatorClientCallback.context).isLogin();
                    report.put("result",0);
                    report.put("time",System.currentTimeMillis()- operatorClientCallback.startTime);
                    report.put("operator_type",operatorClientCallback.operatorType);
                    report.put("loginStatus",login?1:0);
                    report.put("sceneType",operatorClientCallback.center.getSceneType());
                    report.put("start_time",operatorClientCallback.center.getPreLoginDuration());
                    LoginBiReporter.reportGetPhoneProcess(false,operatorClientCallback.operatorType,operatorClientCallback.center.getSceneType(),login);
                    // Skipped when the weakly held context has been collected.
                    Object contextWeakReference = operatorClientCallback.contextRef.get();
                    if (contextWeakReference != null) {
                        StatisticsReporter.reportModelViewWithParams(contextWeakReference, "b_ty4b3sye", "c_lfb1eao8", report);
                    }
                    // Replaces the previous error record, so only the latest failure is kept.
                    PreloginErrorRecorder.lastErrorInfo = new HashMap<>();
                    PreloginErrorRecorder.lastErrorInfo.put("code", errorCode);
                    PreloginErrorRecorder.lastErrorInfo.put("message", errorMsg);
                    PreloginErrorRecorder.lastErrorInfo.put("type", operatorClientCallback.operatorType);
                    LoginBiReporter.reportPreloginCostTime(operatorClientCallback.operatorType, operatorClientCallback.sceneType, System.currentTimeMillis() - operatorClientCallback.startTime, false);
                    UserCenter.getInstance(operatorClientCallback.context);
                    HashMap<String, Object> tag = new HashMap();
                    tag.put("code", errorCode);
                    tag.put("message", errorMsg);
                    tag.put("getPhoneScene", operatorClientCallback.center.getSceneType());
                    tag.put("beginGetPhoneNumTime", operatorClientCallback.center.getPreLoginDuration());

                    // Only types "0", "1" and "2" raise an exception report, each under its own
                    // keys; other types are only logged.
                    if (TextUtils.equals("1", operatorClientCallback.operatorType)) {
                        ExceptionReporter.report("chinamobile_login_get_mobile", "chinamobile_login_get_mobile_failed", "预取号失败", tag);
                    } else if (TextUtils.equals("0", operatorClientCallback.operatorType)) {
                        ExceptionReporter.report("chinatelecom_login_get_mobile", "chinatelecom_login_get_mobile_failed", "电信一键登录预取号失败", tag);
                    } else if (TextUtils.equals("2", operatorClientCallback.operatorType)) {
                        ExceptionReporter.report("newchinaunicom_login_get_mobile", "chinaunicom_login_get_mobile_failed", "联通一键登录预取号失败", tag);
                    }

                    PassportLog.logMessage("OperatorLoginCenter.initMobileOperatorLogin", "prelogin fail", OperatorLoginCenter.formatErrorMessage(operatorClientCallback.center, errorCode, errorMsg));
            }

    }

    @Override
    public final void onSuccess(PhoneInfo phoneInfo){
        PassportLog.logMessage("OperatorLoginUtil.preLogin", "onSuccess", "securityphone is " + phoneInfo.securityPhone);

        OperatorLoginUtil.OperatorClientListener context;
        if ((context = this.preLoginContext) != null) {
            OperatorLoginUtil.UmcPhoneResultBean umcPhoneResultBean = new OperatorLoginUtil.UmcPhoneResultBean();
            umcPhoneResultBean.securityPhone = phoneInfo.securityPhone;
            // Token fields are copied only for operator type "3". The expiry arrives in seconds
            // and is stored as an absolute time 60 s early, never earlier than now: expiredTime
            // 3600 gives now + 3,540,000 ms, and expiredTime 30 gives now.
            if (TextUtils.equals(this.manager.operatorType, "3")) {
                umcPhoneResultBean.accessToken = phoneInfo.accessCode;
                long expiredTime = phoneInfo.expiredTime;
                long real = expiredTime - 60;
                real = real > 0 ? real: 0;
                long newMilliTime = System.currentTimeMillis() + real * 1000l;
                umcPhoneResultBean.expiredTime = newMilliTime;
                umcPhoneResultBean.authCode = phoneInfo.gwAuth;
            }

            OperatorLoginUtil.OperatorClientListener operatorClientCallback = preLoginContext;
            ((OperatorLoginCenter.PreLoginListener) operatorClientCallback).center.preLoginState.compareAndSet(16, 64);
            ((OperatorLoginCenter.PreLoginListener) operatorClientCallback).center.preLoginState.compareAndSet(32, 64);
            ((OperatorLoginCenter.PreLoginListener) operatorClientCallback).center.preLoginInProgress = false;
            PluginPreloader.preloadPlugins();
            CIPStorageCenter instance = PassportSupport.getCipStorageCenter();
            // Stamps the time that the frequency limit in startPreLogin compares against, except
            // in the changeUserList scene, which the limit also ignores.
            if (instance != null && !TextUtils.equals(((OperatorLoginCenter.PreLoginListener) preLoginContext).center.getSceneType(), "changeUserList")){
                instance.setLong("last_prelogin_time_" + ((OperatorLoginCenter.PreLoginListener) preLoginContext).operatorType, System.currentTimeMillis());
            }

            ((OperatorLoginCenter.PreLoginListener) preLoginContext).center.securityPhone = umcPhoneResultBean.securityPhone;
            ((OperatorLoginCenter.PreLoginListener) preLoginContext).center.preLoginResult = umcPhoneResultBean;
            ((OperatorLoginCenter.PreLoginListener) preLoginContext).util.saveMaskedMobile(umcPhoneResultBean.securityPhone);

            boolean logined = UserCenter.getInstance(((OperatorLoginCenter.PreLoginListener) preLoginContext).context).isLogin();
            // For logged-in users, reports the date, the user id and the masked number read from
            // shared storage. snum is the uppercased digest of those three values joined with a
            // fixed suffix, and an empty digest is sent as an empty string.
            if (logined){
                LoginAnalytics loginAnalytics = LoginAnalytics.getInstance();
                Context context1 = ((OperatorLoginCenter.PreLoginListener) preLoginContext).context;
                Objects.requireNonNull(loginAnalytics);
                HashMap<String, Object> paramsMap = new HashMap<>();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                final String strDate = sdf.format(new Date());

                long mUserID = UserCenter.getInstance(context1).getUserId();
                final String maskNumber = StorageUtil.getSharedValue(AppContextHolder.applicationContext, "Channel.Account.SIMMaskMobile");
                paramsMap.put("date_title", strDate);
                paramsMap.put("user_id", mUserID);
                paramsMap.put("num", maskNumber);
                String verifyString = (new StringBuilder()).append(strDate).append(mUserID).append(maskNumber).append("SNUM_SALT_PLACEHOLDER").toString();
                verifyString = Utils.digest(verifyString);
                paramsMap.put("snum", (TextUtils.isEmpty(verifyString)) ? "" : verifyString.toUpperCase());
                StatisticsReporter.reportModelViewWithParams(context1, "b_group_vfga1d64_mv", "c_group_skbzbulg", paramsMap);
            }

            PassportLog.logMessage("OperatorLoginCenter.initMobileOperatorLogin prelogin succeed", "phone number is:" + umcPhoneResultBean.securityPhone, "");

            // loginCallback may be null, as in onFail.
            if (((OperatorLoginCenter.PreLoginListener) preLoginContext).loginCallback!=null){
                ((OperatorLoginCenter.PreLoginListener) preLoginContext).loginCallback.onSuccess(umcPhoneResultBean.securityPhone);
            }
            // Same report as in onFail but with result 1; here the scene goes under "pageinfo"
            // instead of "sceneType".
            HashMap<String,Object> report = new HashMap<>();
            boolean login = UserCenter.getInstance(((OperatorLoginCenter.PreLoginListener) preLoginContext).context).isLogin();
            report.put("result",1);
            report.put("time",System.currentTimeMillis()- ((OperatorLoginCenter.PreLoginListener) preLoginContext).startTime);
            report.put("operator_type",((OperatorLoginCenter.PreLoginListener) preLoginContext).operatorType);
            report.put("loginStatus",login?1:0);
            report.put("pageinfo",((OperatorLoginCenter.PreLoginListener) preLoginContext).center.getSceneType());
            report.put("start_time",((OperatorLoginCenter.PreLoginListener) preLoginContext).center.getPreLoginDuration());
            LoginBiReporter.reportGetPhoneProcess(true,((OperatorLoginCenter.PreLoginListener) preLoginContext).operatorType,((OperatorLoginCenter.PreLoginListener) preLoginContext).center.getSceneType(),login);
            Object contextWeakReference = ((OperatorLoginCenter.PreLoginListener) preLoginContext).contextRef.get();
            if (contextWeakReference != null) {
                StatisticsReporter.reportModelViewWithParams(contextWeakReference, "b_ty4b3sye", "c_lfb1eao8", report);
            }
            LoginBiReporter.reportPreloginCostTime(((OperatorLoginCenter.PreLoginListener) preLoginContext).operatorType, ((OperatorLoginCenter.PreLoginListener) preLoginContext).sceneType, System.currentTimeMillis() - ((OperatorLoginCenter.PreLoginListener) preLoginContext).startTime, true);

            String operatorType = ((OperatorLoginCenter.PreLoginListener) preLoginContext).operatorType;
            HashMap<String, Object> tag = new HashMap<>();
            tag.put("operator", PreloginUtils.getOperatorName(operatorType));
            tag.put("haveShownPage", LoginBiReporter.buildShownPageTypes(LoginBiReporter.displayFlags));
            // This time is measured from passport initialisation, not from the request start.
            LoginBiReporter.sendEvent("passportPreloginSuccessFinishTime", tag, (System.currentTimeMillis() - UserCenter.getInstance(AppContextHolder.applicationContext).getPassportInitTime()), tag);

            // Success monitoring events are sent only for types "0", "1" and "2".
            if (TextUtils.equals("1", ((OperatorLoginCenter.PreLoginListener) preLoginContext).operatorType)) {
                //移动预取号成功
                SkyeyeMonitorProvider.reportEvent("biz_passport", "chinamobile_login_get_mobile", "chinamobile_login_get_mobile_success", null);
            } else if (TextUtils.equals("0", ((OperatorLoginCenter.PreLoginListener) preLoginContext).operatorType)) {
                //电信预取号成功
                SkyeyeMonitorProvider.reportEvent("biz_passport", "chinatelecom_login_get_mobile", "chinatelecom_login_get_mobile_success", null);
            } else if (TextUtils.equals("2", ((OperatorLoginCenter.PreLoginListener) preLoginContext).operatorType)) {
                //联通预取号成功
                SkyeyeMonitorProvider.reportEvent("biz_passport", "newchinaunicom_login_get_mobile", "chinaunicom_login_get_mobile_success", null);
            }
        }
    }
}
