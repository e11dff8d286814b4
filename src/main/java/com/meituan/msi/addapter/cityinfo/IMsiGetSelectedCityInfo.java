/*
 * Offers the selected-city lookup under two API names, one reporting through the context and one
 * returning the result. Both use CityInfoParam and CityInfoResult.
 */
package com.meituan.msi.addapter.cityinfo;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;

public interface IMsiGetSelectedCityInfo extends IMsiApi {

    @MsiApiMethod(name = "getSelectedCityInfo", request = CityInfoParam.class, response = CityInfoResult.class, isExtendable = true)
    void msiGetSelectedCityInfo(CityInfoParam param, ApiContext context);

    @MsiApiMethod(name = "getSelectedCityInfoSync", request = CityInfoParam.class, response = CityInfoResult.class, isExtendable = true)
    CityInfoResult msiGetSelectedCityInfoSync(CityInfoParam param, ApiContext context);

}
