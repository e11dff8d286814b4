/*
 * Callback that RequestListenerHolder loads, taking a Header and returning a LoginInterceptResult,
 * plus enabled flag and error hook.
 */
package com.sankuai.meituan.common.net.request;

import com.meituan.passport.login.LoginInterceptResult;

public interface IRequestListener {
    LoginInterceptResult intercept(Header header);

    boolean isEnabled();

    void onError(Header header);
}
