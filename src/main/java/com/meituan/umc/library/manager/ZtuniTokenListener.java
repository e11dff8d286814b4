/*
 * Receives the ztuni SDK's success and error notifications for a token request and forwards them
 * to the callback as a LoginInfo or a code and message.
 */
package com.meituan.umc.library.manager;

import android.text.TextUtils;

import com.meituan.passport.onekeylogin.OperatorLoginCallback;
import com.meituan.umc.library.callback.TokenCallback;
import com.meituan.umc.library.entity.LoginInfo;
import com.ztuni.e_2;

public final class ZtuniTokenListener extends com.ztuni.b_2 {

    /**
     * Must be an OperatorLoginCallback at runtime, because both methods cast it.
     */
    public final TokenCallback callback;

    public ZtuniTokenListener(TokenCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void a(Object obj) {
        // obj must be a com.ztuni.a; the cast runs before the null-callback check.
        com.ztuni.a result = (com.ztuni.a) obj;
        if (this.callback != null) {
            // Both a and b must be non-empty, while c is copied without a check and uniqueId stays
            // null; e.g. a "T" with an empty b gives onFail(-1000).
            if (!TextUtils.isEmpty(result.a) && !TextUtils.isEmpty(result.b)) {
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.accessToken = result.a;
                loginInfo.extraInfo = result.b;
                loginInfo.expireTime = result.c;
                ((OperatorLoginCallback) this.callback).onSuccess(loginInfo);
            } else {
                ((OperatorLoginCallback) this.callback).onFail(-1000,"缺失的返回数据");
            }
        }
    }

    @Override
    public final void b(e_2 e2) {
        // A null error still produces a failure, with -1000 and the generic message.
        if (this.callback != null) {
            if (e2 != null) {
                ((OperatorLoginCallback) this.callback).onFail(e2.a,e2.getMessage());
            } else {
                ((OperatorLoginCallback) this.callback).onFail(-1000,"未知错误");
            }
        }
    }
}
