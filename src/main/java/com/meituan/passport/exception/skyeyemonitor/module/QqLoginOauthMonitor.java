/*
 * Reports a QQ authorization that did not complete, using one module with separate categories for
 * a user cancel and a failure.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.monitor.ExceptionReporter;

import java.util.HashMap;
import java.util.Map;

public final class QqLoginOauthMonitor {
    public static void reportQqOauth(int errCode, String errMsg, boolean isCancel) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("code", errCode);
        data.put("message", errMsg);

        // isCancel alone decides the category; the error code is sent either way but is never
        // inspected.
        if (isCancel) {
            ExceptionReporter.report(
                "qq_login_oauth",
                "qq_login_oauth_cancel",
                "三方授权取消",
                data
            );
        } else {
            ExceptionReporter.report(
                "qq_login_oauth",
                "qq_login_oauth_failed",
                "三方授权失败",
                data
            );
        }
    }
}
