/*
 * Contract shared by the carrier managers; outcomes arrive only through the callback, which CMCC
 * or CtAuth managers with null handles never call.
 */
package com.meituan.umc.library.manager;

import com.meituan.umc.library.callback.PhoneCallback;
import com.meituan.umc.library.callback.TokenCallback;

public interface LoginManager {

    /**
     * 预登录取手机
     */
    void requestPhone(String appId, String appKey, PhoneCallback callback);

    /**
     * 后台取Token
     */
    void requestToken(String appId, String appKey, TokenCallback callback);

}
