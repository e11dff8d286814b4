/*
 * Declares the unbindWXAccount bridge method; its annotation binds the method to its request and
 * response classes and marks it extendable.
 */
package com.meituan.msi.api.wxauthinfo;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;

public interface IUnbindWxAccount extends IMsiApi {
    @MsiApiMethod(name = "unbindWXAccount", response = UnbindWxAccountResponse.class, request = UnbindWxAccountParam.class, isExtendable = true)
    void unbindWxAccount(UnbindWxAccountParam param, ApiContext ctx);
}
