/*
 * Names the unbound one-key login event from the static oneKeyLoginType: a type that OauthHelper
 * treats as tencent gives the QQ name, and any other value gives the WeChat name.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.utils.OauthHelper;

public final class OneKeyEventNames {
    public static String oneKeyLoginType;

    public static String getUnbindedOneKeyEvent() {
        return OauthHelper.isTencent(oneKeyLoginType) ? "qq_login_unbinded_onekey" :
            "wx_login_unbinded_onekey";
    }
}
