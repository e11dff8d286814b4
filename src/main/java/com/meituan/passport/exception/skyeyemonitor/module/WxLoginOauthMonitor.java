/*
 * Reports a WeChat authorization that did not complete. isCancel alone picks the cancel or failed
 * category under the module wx_login_oauth.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.monitor.ExceptionReporter;

import java.util.HashMap;
import java.util.Map;

public final class WxLoginOauthMonitor {

    /**
     * 上报微信三方授权失败
     *
     * @param errCode  微信错误码
     * @param errMsg   错误信息
     * @param isCancel 为是否为用户取消授权
     */
    public static void reportWxOauth(int errCode, String errMsg, boolean isCancel) {
        Map<String, Object> data = new HashMap<String, Object>();
        // The WeChat code and message are passed through unchanged and play no part in choosing
        // the category, so a cancel passed with isCancel false is counted as failed.
        data.put("code", errCode);
        data.put("message", errMsg);

        if (isCancel) {
            ExceptionReporter.report(
                "wx_login_oauth",
                "wx_login_oauth_cancel",
                "三方授权取消",
                data
            );
        } else {
            ExceptionReporter.report(
                "wx_login_oauth",
                "wx_login_oauth_failed",
                "三方授权失败",
                data
            );
        }
    }
}
