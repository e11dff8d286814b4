/*
 * Declares the extendable openLink bridge method, version 1.0.1, marked as a foreground call,
 * which takes an OpenLinkParam and answers with a PageResult through the ApiContext.
 */
package com.meituan.msi.api.schema;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.result.PageResult;
import com.meituan.msi.context.ApiContext;

public interface IOpenLinkApi extends IMsiApi {

    @MsiApiMethod(name = "openLink", request = OpenLinkParam.class, version = "1.0.1", response = PageResult.class, isForeground = true, isExtendable = true)
    void openExternalLink(final OpenLinkParam param, final ApiContext context);
}
