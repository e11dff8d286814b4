/*
 * Builds the password login request map on top of the inherited fields. The user is identified
 * either by the auth ticket or, when none is set, by the encrypted mobile number and country code.
 * The password is then RSA-encrypted and sent as pwd, with the pwd_login A/B test string as
 * extra_param. isValid needs a password plus a ticket or a mobile, and release clears whichever
 * holders are set.
 */
package com.meituan.passport.pojo.request;

import androidx.annotation.RestrictTo;

import com.meituan.passport.clickaction.ClickActionValue;
import com.meituan.passport.encryption.Encryptor;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.utils.AbTestManager;

import java.util.Map;

/**
 * 密码登录
 */

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public final class PasswordLoginParams extends BaseParams {

    public ClickActionValue<Mobile> mobile;
    public ClickActionValue<String> password;
    public ClickActionValue<String> authTicket;

    public PasswordLoginParams() {
    }

    @Override
    public final void addFieldMap(Map<String, Object> map) {
        super.addFieldMap(map);
        // A ticket takes precedence: when authTicket is set, mobile is not read at all.
        if (authTicket == null) {
            putIfNotNull(map, "encryptUser", Encryptor.encrypt(mobile.get().number));
            putIfNotNull(map, "countryCode", mobile.get().countryCode);
        } else {
            putIfNotNull(map, "login_auth_ticket", authTicket.get());
        }
        String pwd = password.get();
        // pwd starts as an empty string, so a null or empty password is still sent as pwd="". A
        // non-empty one resets it to null first, so a failed encryption leaves pwd out of the map
        // instead of sending the plain password.
        String oPwd = "";
        if (pwd != null && pwd.length() > 0) {
            oPwd = null;
            try {
                oPwd = Encryptor.RsaEncryptor.encrypt(pwd,
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCRD8YahHualjGxPMzeIWnAqVGMIrWrrkr5L7gw+5XT55iIuYXZYLaUFMTOD9iSyfKlL9mvD3ReUX6Lieph3ajJAPPGEuSHwoj5PN1UiQXK3wzAPKcpwrrA2V4Agu1/RZsyIuzboXgcPexyUYxYUTJH48DeYBGJe2GrYtsmzuIu6QIDAQAB");
            } catch (Exception e) {
                // 加密失败时不传 pwd
            }
        }
        putIfNotNull(map, "pwd", oPwd);

        putIfNotNull(map, "extra_param", AbTestManager.getInstance().getString("pwd_login"));
    }

    @Override
    public final boolean isValid() {
        if (password == null) {
            return false;
        }
        if (authTicket == null && mobile == null) {
            return false;
        }
        return true;
    }

    @Override
    public final void release() {
        if (mobile != null) {
            mobile.clear();
        }
        if (password != null) {
            password.clear();
        }
        if (authTicket != null) {
            authTicket.clear();
        }
    }
}
