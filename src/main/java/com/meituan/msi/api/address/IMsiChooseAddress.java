/*
 * Declares the extendable chooseAddress MSI method, which takes a ChooseAddressParam and answers
 * with a ChooseAddressResponse through the context.
 */
package com.meituan.msi.api.address;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;

public interface IMsiChooseAddress extends IMsiApi {

    @MsiApiMethod(name = "chooseAddress", request = ChooseAddressParam.class , response = ChooseAddressResponse.class, isExtendable = true)
    void chooseAddress(ChooseAddressParam chooseAddressParam, ApiContext context);
}
