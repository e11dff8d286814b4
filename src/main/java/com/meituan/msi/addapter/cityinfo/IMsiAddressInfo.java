/*
 * Pairs callback and synchronous forms of the address lookup. Neither declares a request type, so
 * each receives only the context.
 */
package com.meituan.msi.addapter.cityinfo;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;

/**
 * 获取地址信息
 */
public interface IMsiAddressInfo extends IMsiApi {

    @MsiApiMethod(name = "getAddressInfo", response = AddressInfoResponse.class, isExtendable = true)
    void msiGetAddressInfo(ApiContext context);

    /**
     * Only this form returns the AddressInfoResponse directly.
     */
    @MsiApiMethod(name = "getAddressInfoSync", response = AddressInfoResponse.class, isExtendable = true)
    AddressInfoResponse msiGetAddressInfoSync(ApiContext context);
}
