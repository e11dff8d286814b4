/** Stand-in for the maker's passport login type names: the report name of each login type key. */
package com.meituan.passport.utils;

import android.text.TextUtils;

public final class LoginTypeUtils {
    private static final LoginTypeUtils INSTANCE = new LoginTypeUtils();

    private LoginTypeUtils() {
    }

    public static LoginTypeUtils getInstance() {
        return INSTANCE;
    }

    public String getLoginTypeName(String loginType) {
        if (TextUtils.isEmpty(loginType)) {
            return "-999";
        }
        switch (loginType) {
            case "account":
                return "账号密码登录";
            case "dynamic":
                return "短信-语音验证码登录";
            case "china_mobile":
            case "china_unicom":
            case "china_tele":
                return "一键登录";
            case "weixin":
                return "微信登录";
            case "tencent":
                return "QQ登录";
            default:
                return loginType;
        }
    }

    /** The login type key the page shows; the operator keys all show the one-key page. */
    public String getPageLoginType(String loginType) {
        if (TextUtils.equals(loginType, "china_unicom") || TextUtils.equals(loginType, "china_tele")) {
            return "china_mobile";
        }
        return loginType;
    }
}
