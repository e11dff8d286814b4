/*
 * Declares the extendable openLocation API, bound to msiOpenLocation, with an OpenLocationParam
 * request and no declared response type.
 */
package com.meituan.msi.addapter.location;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;

public interface IMsiOpenLocation extends IMsiApi {

    @MsiApiMethod(name = "openLocation", request = OpenLocationParam.class, isExtendable = true)
    void msiOpenLocation(OpenLocationParam param, ApiContext apiContext);
}
