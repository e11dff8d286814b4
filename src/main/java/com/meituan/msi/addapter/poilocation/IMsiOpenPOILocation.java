/*
 * Declares the extendable openPOILocation API, bound to msiOpenPOILocation, with an
 * OpenPOILocationParam request and no declared response type.
 */
package com.meituan.msi.addapter.poilocation;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;

public interface IMsiOpenPOILocation extends IMsiApi {

    @MsiApiMethod(
            isExtendable = true,
            name = "openPOILocation",
            request = OpenPOILocationParam.class)
    void msiOpenPOILocation(OpenPOILocationParam param, ApiContext apiContext);
}
