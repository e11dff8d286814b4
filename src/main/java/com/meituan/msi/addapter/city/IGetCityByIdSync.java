/*
 * Synchronous twin of getCityById, registered as getCityByIdSync with the same request and
 * response types, but handing back the GetCityByIdResponse as its return value.
 */
package com.meituan.msi.addapter.city;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;

public interface IGetCityByIdSync extends IMsiApi {

    @MsiApiMethod(isExtendable = true, name = "getCityByIdSync", request = GetCityByIdParam.class, response = GetCityByIdResponse.class)
    GetCityByIdResponse getCityByIdSync(@NonNull GetCityByIdParam param, @NonNull ApiContext context);

}
