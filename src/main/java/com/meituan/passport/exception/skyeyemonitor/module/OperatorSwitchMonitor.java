/*
 * Reports that the one-key login switch was found closed, along with the phone number and the
 * error code.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.passport.exception.monitor.ExceptionReporter;

import java.util.HashMap;
import java.util.Map;

public final class OperatorSwitchMonitor {
    /**
     * 当一键登录开关关闭的时候, 调用该方法上报
     *
     * @param phoneNumProvider 手机号
     * @param errorCode        错误码
     */
    public static void reportSwitchClosed(String phoneNumProvider, int errorCode) {
        Map<String, Object> data = new HashMap<String, Object>();

        // An empty or null number is sent as the literal text null, so the key is always present.
        data.put("phoneNum", TextUtils.isEmpty(phoneNumProvider) ? "null" : phoneNumProvider);
        data.put("code", errorCode);

        ExceptionReporter.report("passport_operator_login_switch",
            "passport_operator_switch_closed",
            "一键登录开关关闭", data);
    }
}
