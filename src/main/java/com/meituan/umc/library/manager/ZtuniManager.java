/*
 * Adapts the ztuni SDK: each request wraps the callback in a listener and passes it to u.c, with
 * true for phone and false for token.
 */
package com.meituan.umc.library.manager;

import com.meituan.umc.library.callback.PhoneCallback;
import com.meituan.umc.library.callback.TokenCallback;
import com.ztuni.impl.u;

public final class ZtuniManager implements LoginManager {

    /**
     * Sets u.b each time a manager is built; appId and appKey go unused here because UmcClient
     * passes them to h.d earlier.
     */
    public ZtuniManager() {
        u.b = 8000L;
    }

    @Override
    public final void requestPhone(String appId, String appKey, PhoneCallback callback) {
        ZtuniPhoneListener listener = new ZtuniPhoneListener(callback);
        u.c(new com.ztuni.c_2(listener), true);
    }

    @Override
    public final void requestToken(String appId, String appKey, TokenCallback callback) {
        ZtuniTokenListener tokenListener = new ZtuniTokenListener(callback);
        u.c(new com.ztuni.d_2(tokenListener), false);
    }
}
