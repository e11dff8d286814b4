/*
 * Declares the extendable jumpToLink bridge method, which takes a JumpToLinkParam and reports
 * through the given ApiContext.
 */
package com.meituan.msi.api.router;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;

public interface IJumpToLink extends IMsiApi {
    @MsiApiMethod(name="jumpToLink", request=JumpToLinkParam.class, isExtendable = true)
    void jumpToLink(JumpToLinkParam jumpToLinkParam, ApiContext context);
}
