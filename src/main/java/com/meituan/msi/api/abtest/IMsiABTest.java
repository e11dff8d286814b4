/*
 * Declares the async getAB and sync getABSync bridge APIs. Both take GetABParam and yield
 * GetABResponse, are marked extendable, and have a default implementation in IABTest.
 */
package com.meituan.msi.api.abtest;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;

public interface IMsiABTest extends IMsiApi {

    @MsiApiMethod(name = "getAB", request = GetABParam.class, response = GetABResponse.class, isExtendable = true)
    void msiGetAB(GetABParam getABParam, ApiContext apiContext);

    @MsiApiMethod(name = "getABSync", request = GetABParam.class, response = GetABResponse.class, isExtendable = true)
    GetABResponse msiGetABSync(GetABParam getABParam, ApiContext apiContext);
}
