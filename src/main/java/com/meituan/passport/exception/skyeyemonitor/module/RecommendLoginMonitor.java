/*
 * Tracks recommend-flow login failures using the error code and path that BabelConstants keeps
 * under key 1. setSmsVoiceLogin wipes that state and records whether the SMS voice path is in use.
 * buildRecommendLoginParams turns the state into code, loginType and path.
 * reportRecommendLoginFailure sends the exception report and then the BI event, and resets through
 * setSmsVoiceLogin(false).
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.passport.RecommendHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.exception.babel.BabelConstants;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.utils.LoginAnalytics;

import java.util.HashMap;
import java.util.Map;

public final class RecommendLoginMonitor {
    /**
     * Static, shared state that stays set until the next setSmsVoiceLogin call and decides the
     * loginType text.
     */
    public static boolean smsVoiceLogin = false;

    public static void setSmsVoiceLogin(final boolean smsVoiceLogin) {
        // clear
        BabelConstants.clear(1);
        if (smsVoiceLogin) {
            RecommendLoginMonitor.smsVoiceLogin = true;
        } else {
            RecommendLoginMonitor.smsVoiceLogin = false;
        }
    }

    /**
     * 构建上报参数
     */
    public static Map<String, Object> buildRecommendLoginParams(final boolean loginStatus) {
        Map<String, Object> result = new HashMap<>();
        if (loginStatus) {
            // On success, code is the literal 1 rather than the recorded code.
            result.put("code", "1");
        } else {
            result.put("code", BabelConstants.getErrorCode(1));
        }

        final String loginType;
        // The SMS voice flag overrides the recommend path. Otherwise the recommend show type is
        // mapped to a type name and then converted for analytics.
        if (smsVoiceLogin) {
            loginType = "短信-语音验证码登录";
        } else {
            // 推荐流登录方式
            int meButtonShowType = RecommendHelper.getInstance().getRecommendShowType();
            String recommendLoginTypeName = RecommendUserManager.getInstance().getLoginTypeName(meButtonShowType);
            loginType = LoginAnalytics.getInstance().convertLoginType(recommendLoginTypeName);
        }
        result.put("loginType", loginType);
        result.put("path", BabelConstants.getPath(1));
        return result;
    }

    /**
     * 上报推荐流登录失败
     */
    public static void reportRecommendLoginFailure() {
        // 获取业务错误码
        if (!TextUtils.isEmpty(BabelConstants.getErrorCode(1))) {
            // The exception report goes first and may add is_recommend_login to this map, so the
            // BI event sent next with the same map carries that flag too.
            Map<String, Object> tag = buildRecommendLoginParams(false);
            ExceptionReporter.report("recommend_login", "recommend_login_failed", "失败", tag);
            LoginBiReporter.sendEvent("biz_passport_recommend_login", tag, 0.0, tag);
            // Clearing key 1 and the voice flag after both sends stops the next failure from
            // inheriting this one's state.
            setSmsVoiceLogin(false);
        }
    }
}
