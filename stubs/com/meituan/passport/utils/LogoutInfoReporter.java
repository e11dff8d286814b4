/** Stand-in for the maker's passport token report: tells the sign-in backend that a token was logged out for another, and hands on its reply. */
package com.meituan.passport.utils;

import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.clickaction.ClickActionValue;
import com.meituan.passport.pojo.ResetTokenData;
import com.meituan.passport.pojo.request.TokenUpdateParams;
import com.sankuai.meituan.retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

public final class LogoutInfoReporter implements Runnable {
    public final TokenUpdateParams params;
    public final ICallbackBase<ResetTokenData> callback;

    public LogoutInfoReporter(TokenUpdateParams params, ICallbackBase<ResetTokenData> callback) {
        this.params = params;
        this.callback = callback;
    }

    private static void put(Map<String, Object> map, String key, ClickActionValue<?> value) {
        if (value != null && value.get() != null) {
            map.put(key, value.get());
        }
    }

    /** Runs the report on the calling thread. */
    @Override
    public void run() {
        Map<String, Object> map = new HashMap<>();
        put(map, "oldToken", params.oldToken);
        put(map, "logoutToken", params.logoutToken);
        put(map, "newToken", params.newToken);
        put(map, "oneId", params.oneId);
        try {
            Response<ResetTokenData> response = ApiFactories.getUserApi().reportLogoutInfo(map).execute();
            callback.onSuccess(response.body());
        } catch (Exception e) {
            callback.onFailed(e);
        }
    }
}
