/*
 * Receives the ztuni SDK's success and error notifications for a phone request and forwards them
 * to the callback as a PhoneInfo or a code and message.
 */
package com.meituan.umc.library.manager;

import android.text.TextUtils;

import com.meituan.passport.onekeylogin.PreLoginCallback;
import com.meituan.umc.library.callback.PhoneCallback;
import com.meituan.umc.library.entity.PhoneInfo;
import com.ztuni.e_2;

public final class ZtuniPhoneListener extends com.ztuni.b_2 {

    /**
     * Must be a PreLoginCallback at runtime, because both methods cast it.
     */
    public final PhoneCallback callback;

    public ZtuniPhoneListener(PhoneCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void a(Object obj) {
        // obj must be a com.ztuni.a; the cast runs before the null-callback check, so a wrong type
        // throws even without a callback.
        com.ztuni.a result = (com.ztuni.a) obj;
        if (this.callback != null) {
            // Only d is checked and copied; a null or empty d reports -1000 instead of success.
            if (!TextUtils.isEmpty(result.d)) {
                PhoneInfo phoneInfo = new PhoneInfo();
                phoneInfo.securityPhone = result.d;
                ((PreLoginCallback) this.callback).onSuccess(phoneInfo);
            } else {
                ((PreLoginCallback) this.callback).onFail(-1000,"缺失的返回数据");
            }
        }
    }

    @Override
    public final void b(e_2 e2) {
        // A null error still produces a failure, with -1000 and the generic message.
        if (this.callback != null) {
            if (e2 != null) {
                ((PreLoginCallback) this.callback).onFail(e2.a,e2.getMessage());
            } else {
                ((PreLoginCallback) this.callback).onFail(-1000,"未知错误");
            }
        }
    }
}
