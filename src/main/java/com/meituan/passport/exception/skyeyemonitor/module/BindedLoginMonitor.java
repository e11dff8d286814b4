/*
 * Reports failed logins through an already bound third-party account, picking the module from the
 * oauth type: tencent, weixin or anything else.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionReporter;

import java.util.HashMap;
import java.util.Map;

public final class BindedLoginMonitor {
    /**
     * Case-insensitive; a null or unknown type gets oauth_login_binded.
     */
    public static String getBindedEventName(String oauthType) {
        if ("tencent".equalsIgnoreCase(oauthType)) {
            return "qq_login_binded";
        } else if ("weixin".equalsIgnoreCase(oauthType)) {
            return "wx_login_binded";
        } else {
            return "oauth_login_binded";
        }
    }
    public static void reportBindedOther(ApiException e, String oauthType) {
        // A null exception sends nothing at all.
        if (e == null) {
            return;
        }

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("code", e.code);
        data.put("message", e.getMessage());
        data.put("type", e.type);
        // Empty or missing response data is recorded as the text "data is null", so this field is
        // never blank.
        data.put("data", !TextUtils.isEmpty(e.data) ? e.data : "data is null");
        data.put("oauth_type", oauthType);

        ExceptionReporter.report(
            getBindedEventName(oauthType),
            "oauth_login_binded_other",
            "其他",
            data
        );
    }
}
