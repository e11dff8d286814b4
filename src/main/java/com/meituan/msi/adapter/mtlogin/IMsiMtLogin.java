/*
 * Declares the login bridge APIs, binding each exported name in @MsiApiMethod to a Java method.
 * The two Sync variants return their response directly, while the void ones report results through
 * the ApiContext they receive. Every entry is extendable, and mtLogout is the only one that
 * declares a request type.
 */
package com.meituan.msi.adapter.mtlogin;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;

public interface IMsiMtLogin extends IMsiApi {
    /**
     * login and mtLogin both declare MtLoginResponse; the default implementation sends both
     * through the same login flow.
     */
    @MsiApiMethod(
            name = "login",
            response = MtLoginResponse.class,
            isExtendable = true)
    void msiLogin(ApiContext apiContext);

    /**
     * mtCheckSession declares no response type, while its Sync twin returns
     * MtCheckSessionResponse.
     */
    @MsiApiMethod(
            name = "mtCheckSession",
            isExtendable = true)
    void mtCheckSession(ApiContext apiContext);

    @MsiApiMethod(
            name = "mtCheckSessionSync",
            response = MtCheckSessionResponse.class,
            isExtendable = true)
    MtCheckSessionResponse checkSessionSync(ApiContext apiContext);

    @MsiApiMethod(
            name = "mtLogin",
            response = MtLoginResponse.class,
            isExtendable = true)
    void msiMtLogin(ApiContext apiContext);

    @MsiApiMethod(
            name = "mtGetUserInfo",
            response = MtUserInfoResponse.class,
            isExtendable = true)
    void getMTUserInfo(ApiContext apiContext);

    @MsiApiMethod(
            name = "mtGetUserInfoSync",
            response = MtUserInfoResponse.class,
            isExtendable = true)
    MtUserInfoResponse getMTUserInfoSync(ApiContext apiContext);

    /**
     * getUserInfo shares MtUserInfoResponse with mtGetUserInfo, and the default implementation
     * serves both from one fetch.
     */
    @MsiApiMethod(
            name = "getUserInfo",
            response = MtUserInfoResponse.class,
            isExtendable = true)
    void getUserInfo(ApiContext apiContext);

    @MsiApiMethod(
            name = "mtLogout",
            request = MtLogoutParam.class,
            isExtendable = true)
    void msiMtLogout(MtLogoutParam param, ApiContext apiContext);
}
