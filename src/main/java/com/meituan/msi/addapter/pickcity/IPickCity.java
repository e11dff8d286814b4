/*
 * Declares the extendable pickCity API, which takes a PickCityParam and answers with a
 * PickCityResponse through the ApiContext passed with each call.
 */
package com.meituan.msi.addapter.pickcity;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;

public interface IPickCity extends IMsiApi {

    @MsiApiMethod(isExtendable = true, name = "pickCity", request = PickCityParam.class, response = PickCityResponse.class)
    void pickCity(@NonNull PickCityParam param, @NonNull ApiContext apiContext);
}
