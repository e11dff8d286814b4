/*
 * Builds the parameter map for second Yoda verification reports, then sends failures through
 * ExceptionReporter and successes through SkyeyeMonitorProvider on the biz_passport channel. Both
 * paths share buildParams, so the from and thirdType keys take the same shape for success and for
 * failure.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorProvider;

import java.util.HashMap;

public final class SecondYodaVerifyReporter {
    public static HashMap<String, Object> buildParams(String str, boolean z) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // For the four listed third-party sources, from records whether the account is bound (z)
        // and thirdType keeps the source. Any other source, null included, is stored directly as
        // from; for example, "sms" gives {from=sms}.
        if (TextUtils.equals(str, "tencent") || TextUtils.equals(str, "weixin") || TextUtils.equals(str, "wx_bridge") || TextUtils.equals(str, "qq_bridge")) {
            if (z) {
                hashMap.put("from", "oauth_login_binded");
            } else {
                hashMap.put("from", "oauth_login_unbinded");
            }
            hashMap.put("thirdType", str);
        } else {
            hashMap.put("from", str);
        }
        return hashMap;
    }

    /**
     * str3 is passed through as the reported sub-type, and str2 and z shape the parameter map
     * before i and str are added to it.
     */
    public static void reportSecondYodaVerifyFailure(int i, String str, String str2, boolean z, String str3) {
        HashMap<String, Object> buildParams = buildParams(str2, z);
        com.dianping.titans.offline.OfflineUtils.putEntries(i, buildParams, "code", "message", str);
        ExceptionReporter.report("second_yoda_verify", str3, "二次验证调用 Yoda 验证失败", buildParams);
    }

    public static void reportSecondYodaVerifySuccess(String str, boolean z) {
        SkyeyeMonitorProvider.reportEvent("biz_passport", "second_yoda_verify", "second_yoda_verify_success", buildParams(str, z));
    }
}
