/*
 * Declares the extendable mtShare API at version 1.0.1, run on the UI thread, which takes an
 * MTShareParam and answers with an MTShareResponse; IMTShare is its default implementation.
 */
package com.meituan.msi.addapter.share;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;

public interface IShare extends IMsiApi {

    @MsiApiMethod(isExtendable = true, name = "mtShare", onUiThread = true,
            request = MTShareParam.class, response = MTShareResponse.class, version = "1.0.1")
    void share(@NonNull MTShareParam shareParam, @NonNull ApiContext apiContext);
}
