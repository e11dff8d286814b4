/*
 * Reports the outcome of binding a third-party account. Failures go through ExceptionReporter with
 * the error details nested under error, and successes go straight to Skyeye. Both take their
 * module name from getBindEventName, so QQ and wechat binds land in their own buckets.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorProvider;

import java.util.HashMap;
import java.util.Map;

public final class BindThirdMonitor {

    /**
     * 上报绑定三方账号失败
     *
     * @param bindType 绑定类型
     * @param e        绑定失败的异常，可为空
     */
    public static void reportBindFailure(String bindType, ApiException e) {
        Map<String, Object> data = new HashMap<String, Object>();
        // An empty or null bind type is recorded as -999, the placeholder this class uses for each
        // missing value.
        data.put("bindType", !TextUtils.isEmpty(bindType) ? bindType : "-999");
        Map<String, Object> mapError = new HashMap<String, Object>();
        // A null exception still produces a report with code, type and message all set to -999, so
        // the error sub-map always has the same three keys.
        mapError.put("code", e != null ? e.code : -999);
        mapError.put("type", e != null ? e.type : "-999");
        String msg = e != null ? e.getMessage() : "-999";
        mapError.put("message", msg);
        data.put("error", mapError);
        ExceptionReporter.report(getBindEventName(bindType), "oauth_bind_third_failed", "绑定三方账号失败", data);
    }

    /**
     * 上报绑定三方账号成功
     *
     * @param bindType 绑定类型
     */
    public static void reportBindSuccess(String bindType) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("bindType", (!TextUtils.isEmpty(bindType)) ? bindType : "-999");
        SkyeyeMonitorProvider.reportEvent("biz_passport", getBindEventName(bindType), "oauth_bind_third_success", data);
    }

    /**
     * Matching ignores case, so qq and WeChat map the same way; any other value, null included,
     * falls back to oauth_bind_third.
     */
    public static String getBindEventName(String bindType) {
        if ("QQ".equalsIgnoreCase(bindType)) {
            return "qq_bind_third";
        } else if ("wechat".equalsIgnoreCase(bindType)) {
            return "wx_bind_third";
        } else {
            return "oauth_bind_third";
        }
    }
}
