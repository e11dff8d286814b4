/*
 * Declares the callback form of getCityInfo, which takes CityInfoParams and, since it returns
 * void, reports its CityInfoResponse through the context.
 */
package com.meituan.msi.addapter.cityinfo;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;

public interface IMsiGetCityInfo extends IMsiApi {

    @MsiApiMethod(name = "getCityInfo", request = CityInfoParams.class, response = CityInfoResponse.class, isExtendable = true)
    void msiGetCityInfo(CityInfoParams param, ApiContext context);

}
