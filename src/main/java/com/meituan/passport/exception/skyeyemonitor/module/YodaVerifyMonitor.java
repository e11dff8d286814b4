/*
 * Reports the outcome of the first Yoda verification. buildYodaParams describes where the
 * verification came from. Success goes straight to Skyeye; failure adds code and message to the
 * same map and goes through ExceptionReporter, with the caller's type as the category.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorProvider;

import java.util.HashMap;
import java.util.Map;

public final class YodaVerifyMonitor {
    public static HashMap<String, Object> buildYodaParams(String oauthType, boolean isBinded) {
        HashMap<String, Object> data = new HashMap<>();
        // Only these four exact, case-sensitive strings count as third party; TextUtils.equals
        // accepts null, and a null type is treated as not third party.
        boolean isThirdParty = TextUtils.equals(oauthType, "tencent")
            || TextUtils.equals(oauthType, "weixin")
            || TextUtils.equals(oauthType, "wx_bridge")
            || TextUtils.equals(oauthType, "qq_bridge");

        // 不是第三方登录，则仅指定 from 字段为 oauthType ，如果是第三方登录，则用 thirdType + from 来描述当前第三方类型和第三方是否绑定
        if (!isThirdParty) {
            // When the type is not third party, isBinded is ignored and from holds the raw type,
            // which may be null.
            data.put("from", oauthType);
        } else {
            data.put("thirdType", oauthType);
            // Example: weixin with isBinded true gives thirdType=weixin and
            // from=oauth_login_binded.
            data.put("from", isBinded ? "oauth_login_binded" : "oauth_login_unbinded");
        }
        return data;
    }

    public static void reportYodaVerifySuccess(String oauthType, boolean isBinded) {
        Map<String, Object> data = buildYodaParams(oauthType, isBinded);

        SkyeyeMonitorProvider.reportEvent("biz_passport", "first_yoda_verify",
            "first_yoda_verify_success", data);
    }

    public static void reportYodaVerifyFailure(int errCode, String errMsg, String oauthType, boolean isBinded, String type) {
        Map<String, Object> data = buildYodaParams(oauthType, isBinded);
        data.put("code", errCode);
        data.put("message", errMsg);

        ExceptionReporter.report("first_yoda_verify", type, "一次验证调用 Yoda 验证失败", data);

    }
}
