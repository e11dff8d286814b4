/*
 * Declares getCityInfoSync, which, unlike getCityInfo, declares no request type and returns its
 * CityInfoResponse directly to the caller.
 */
package com.meituan.msi.addapter.cityinfo;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;

public interface IMsiGetCityInfoSync extends IMsiApi {

    @MsiApiMethod(isExtendable = true, name = "getCityInfoSync", response = CityInfoResponse.class)
    CityInfoResponse msiGetCityInfoSync(ApiContext context);

}
