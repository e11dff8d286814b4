/*
 * Declares the MSI entry points for reading the current account type, in a callback form and in a
 * synchronous form that returns the response directly.
 */
package com.meituan.msi.api.account;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.account.model.GetCurrentAccountTypeResponse;
import com.meituan.msi.context.ApiContext;

public interface IGetCurrentAccountTypeApi extends IMsiApi {

    /**
     * This form delivers its result through the context rather than returning it.
     */
    @MsiApiMethod(name = "getCurrentAccountType", response = GetCurrentAccountTypeResponse.class, isExtendable = true)
    void getCurrentAccountType(ApiContext context);

    @MsiApiMethod(name = "getCurrentAccountTypeSync", response = GetCurrentAccountTypeResponse.class, isExtendable = true)
    GetCurrentAccountTypeResponse getCurrentAccountTypeSync(ApiContext context);

}
