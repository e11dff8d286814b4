/*
 * Maps an oauth type to the unbound-login module name, ignoring case: tencent gives the QQ name,
 * weixin gives the WeChat name, and anything else, null included, gives oauth_login_unbinded.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

public final class UnbindedLoginMonitor {
    public static String getUnbindedEventName(String oauthType) {
        if ("tencent".equalsIgnoreCase(oauthType)) {
            return "qq_login_unbinded";
        } else if ("weixin".equalsIgnoreCase(oauthType)) {
            return "wx_login_unbinded";
        } else {
            return "oauth_login_unbinded";
        }
    }
}
