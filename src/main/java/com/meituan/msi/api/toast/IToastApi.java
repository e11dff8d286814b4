/*
 * Declares toast and loading-indicator calls as extendable MSI API methods, all flagged to run on
 * the serialized thread.
 */
package com.meituan.msi.api.toast;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;

public interface IToastApi extends IMsiApi {
    /**
     * Show calls take a typed request parameter.
     */
    @MsiApiMethod(isExtendable = true, name = "showToast", request = ToastApiParam.class, onSerializedThread = true)
    void showToast(ToastApiParam param, ApiContext apiContext);

    /**
     * Hide calls declare no request class, so they receive only the API context.
     */
    @MsiApiMethod(isExtendable = true, name = "hideToast", onSerializedThread = true)
    void hideToast(ApiContext apiContext);

    @MsiApiMethod(isExtendable = true, name = "showLoading", request = LoadingApiParam.class, onSerializedThread = true)
    void showLoading(LoadingApiParam param, ApiContext apiContext);

    @MsiApiMethod(isExtendable = true, name = "hideLoading", onSerializedThread = true)
    void hideLoading(ApiContext apiContext);
}
