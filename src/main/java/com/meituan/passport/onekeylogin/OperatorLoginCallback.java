/*
 * Adapts the operator SDK's token callback to the passport UmcLoginCallback and reports each token
 * result to LoginBiReporter.
 */
package com.meituan.passport.onekeylogin;

import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.interfaces.UmcLoginCallback;
import com.meituan.umc.library.callback.TokenCallback;
import com.meituan.umc.library.entity.LoginInfo;

public final class OperatorLoginCallback implements TokenCallback {

    public final UmcLoginCallback callback;

    /**
     * The wrapped callback may be null, and the failure is still reported with the SDK code turned
     * into a string.
     */
    public final void onFail(int code, String errorMsg) {
        if (callback != null) {
            callback.onFail(code, errorMsg);
        }
        LoginBiReporter.reportGetOperatorToken("失败", String.valueOf(code), errorMsg);
    }

    public final void onSuccess(LoginInfo mTokenLoginInfo) {
        if (callback != null) {
            final UmcLoginCallback.UMCLoginResultBean resultBean = new UmcLoginCallback.UMCLoginResultBean();
            // On success, the SDK's access token and uniqueId are copied as they are. Fixed -999
            // values fill the code and message slots of the report.
            resultBean.accessToken = mTokenLoginInfo.accessToken;
            resultBean.uniqueId = mTokenLoginInfo.uniqueId;
            callback.onSuccess(resultBean);
        }
        LoginBiReporter.reportGetOperatorToken("成功", "-999", "-999");

    }

    public OperatorLoginCallback(UmcLoginCallback cb) {
        this.callback = cb;
    }
}
