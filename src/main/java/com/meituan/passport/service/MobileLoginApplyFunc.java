/*
 * Supplies the function that issues the mobile login apply call for the owner's request, using the
 * two strings that ObservableUtils.combineLatestFlatMap feeds it.
 */
package com.meituan.passport.service;

import com.meituan.passport.RecommendHelper;
import com.meituan.passport.pojo.request.CommonParams;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.meituan.passport.utils.ApiFactories;

import rx.Observable;
import rx.functions.Func2;

public final class MobileLoginApplyFunc implements Func2<String, String, Observable<SmsRequestCode>> {
    public final LoginAuthService owner;
    public final String loginType;
    public final int mode;

    @Override
    public Observable<SmsRequestCode> call(String ncRiskConfig, String token2) {
        // Reads owner.request, cast to CommonParams, and owner.isAuthConfirm each time call runs;
        // it turns the boolean flags into 1/0 and "1"/"0" and passes the recommend helper's
        // ticket.
        return ApiFactories.getAccountApi().mobileLoginApply(loginType, ((CommonParams) owner.request).mobile.getValue().countryCode, 1, mode, null, "", owner.isAuthConfirm ? 1 : 0, ncRiskConfig, token2, RecommendHelper.getInstance().getTicket(), ((CommonParams) owner.request).extraFlag ? "1" : "0");
    }

    public MobileLoginApplyFunc(LoginAuthService owner, String loginType, int mode) {
        this.owner = owner;
        this.loginType = loginType;
        this.mode = mode;
    }
}
