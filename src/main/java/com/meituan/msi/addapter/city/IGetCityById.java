/*
 * Declares the callback form of the city lookup by id, where results go back through the context.
 */
package com.meituan.msi.addapter.city;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;

public interface IGetCityById extends IMsiApi {

    @MsiApiMethod(name = "getCityById", request = GetCityByIdParam.class, response = GetCityByIdResponse.class, isExtendable = true)
    void getCityById(@NonNull GetCityByIdParam param, @NonNull ApiContext context);
}
