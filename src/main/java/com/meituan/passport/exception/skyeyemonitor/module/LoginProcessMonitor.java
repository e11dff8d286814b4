/*
 * Builds and sends the summary of a login attempt from the error code and path that BabelConstants
 * keeps under key 2. reportLoginProcessFailure reads that state, sends one BI event and one
 * exception report, then clears key 2 and resets lastLoginType.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.passport.exception.babel.BabelConstants;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.utils.LoginAnalytics;
import com.sankuai.common.utils.NumberUtils;

import java.util.HashMap;
import java.util.Map;

public final class LoginProcessMonitor {
    /** 上一次登录操作的 login_type */
    public static String lastLoginType = "";

    /**
     * 构建成功或者失败的参数上报
     */
    public static Map<String, Object> buildLoginProcessParams(final boolean loginStatus, final String lastLoginType) {

        // 获取业务错误码
        Map<String, Object> params = new HashMap<>();
        // The code is read even on success, where it only decides processable, because code itself
        // is forced to 1.
        String bizCode = BabelConstants.getErrorCode(2);
        if (loginStatus) {
            params.put("code", "1");
            params.put("isSuccess", "1");
        } else {
            params.put("code", bizCode);
            params.put("isSuccess", "0");
        }

        // 判断是否可处理
        if (!TextUtils.isEmpty(bizCode)) {
            // A non-numeric code parses to -999 and is then checked against processableCodes like
            // any other value.
            int codeInt = NumberUtils.parseIntOrDefault(bizCode, -999);
            if (BabelConstants.processableCodes.contains(codeInt)) {
                params.put("processable", "true");
            } else {
                params.put("processable", "false");
            }
        } else {
            // With no recorded code, processable simply mirrors the login result.
            params.put("processable", loginStatus ? "true" : "false");
        }

        // 添加登录类型
        if (!TextUtils.isEmpty(lastLoginType)) {
            params.put("loginType", lastLoginType);
        }

        // 登录方式上报
        params.put("loginPageType", LoginBiReporter.convertLoginPageType(LoginAnalytics.getInstance().getLoginPageType(lastLoginType)));
        return params;
    }

    /**
     * 上报登录失败
     */
    public static void reportLoginProcessFailure() {
        // 获取业务错误码
        if (!TextUtils.isEmpty(BabelConstants.getErrorCode(2))) {
            // One map serves both reports. It goes to the BI event as both tags and values first,
            // and the path key is added only afterwards, for the exception report.
            Map<String, Object> tag = buildLoginProcessParams(false, lastLoginType);
            LoginBiReporter.sendEvent("biz_passport_login_process", tag, 0.0, tag);
            String path = BabelConstants.getPath(2);
            tag.put("path", path);
            ExceptionReporter.report("login_process", "login_process_failed", "失败", tag);
            // The recorded state is reset last, so both reports above can still read it.
            BabelConstants.clear(2);
            lastLoginType = "";
        }
    }
}
