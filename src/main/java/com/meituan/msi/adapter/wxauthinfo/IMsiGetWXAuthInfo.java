/*
 * Declares two extendable MSI methods, getWXAuthInfo and bindWXAccount. Each takes only the
 * ApiContext and returns void, so its WXAuthInfoResult must be reported through that context.
 */
package com.meituan.msi.adapter.wxauthinfo;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;

public interface IMsiGetWXAuthInfo extends IMsiApi {

    /**
     * 获取授权信息
     */
    @MsiApiMethod(name = "getWXAuthInfo", response = WXAuthInfoResult.class, isExtendable = true)
    void msiGetWXAuthInfo(ApiContext context);

    /**
     * 绑定WX账号
     */
    @MsiApiMethod(name = "bindWXAccount", response = WXAuthInfoResult.class, isExtendable = true)
    void msiBindWXAccount(ApiContext context);

}
