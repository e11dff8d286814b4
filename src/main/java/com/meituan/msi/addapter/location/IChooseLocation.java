/*
 * Declares the extendable chooseLocation API, which takes a ChooseLocationParam and reports a
 * ChooseLocationResponse through the ApiContext passed with each call.
 */
package com.meituan.msi.addapter.location;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;

public interface IChooseLocation extends IMsiApi {

    @MsiApiMethod(isExtendable = true, name = "chooseLocation", request = ChooseLocationParam.class, response = ChooseLocationResponse.class)
    void chooseLocation(@NonNull ChooseLocationParam param, @NonNull ApiContext apiContext);
}
