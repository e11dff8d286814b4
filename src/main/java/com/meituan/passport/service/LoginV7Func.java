/*
 * Func2 that is called with a request code and a mobile and returns the loginv7 API call. That
 * call is built from the owner's password-login parameters plus the phone and country code fixed
 * at construction.
 */
package com.meituan.passport.service;

import com.meituan.passport.pojo.request.PasswordLoginParams;
import com.meituan.passport.utils.ApiFactories;

import java.util.Objects;

import rx.functions.Func2;

public final class LoginV7Func implements Func2 {

    public final PasswordLoginService owner;
    public final String phone;
    public final String countryCode;

    public LoginV7Func(PasswordLoginService owner, String phone, String countryCode) {
        this.owner = owner;
        this.phone = phone;
        this.countryCode = countryCode;
    }

    @Override
    public final Object call(Object requestCode, Object mobile) {
        BaseLoginService service = this.owner;
        String phone = this.phone;
        String countryCode = this.countryCode;
        String requestCode1 = (String) requestCode;
        String mobile1 = (String) mobile;
        Objects.requireNonNull(service);
        return ApiFactories.getAccountApi().loginv7(((PasswordLoginParams) service.request).buildParams(), phone, countryCode, requestCode1, mobile1);
    }
}
