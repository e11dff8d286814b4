/*
 * Request type that carries its arguments as a Gson JsonElement and exposes the inherited bodyData
 * through pareBody.
 */
package com.meituan.msi.api;

import androidx.annotation.Keep;

import com.google.gson.JsonElement;
import com.meituan.msi.util.JsonUtils;

@Keep
public class GsonApiRequest<T> extends ApiRequest<T> {
    private JsonElement args;

    @Override
    public JsonUtils.Body<T> pareBody() {
        // Calls getApiCall() only while bodyData is null, ignoring its return value, then returns
        // bodyData.
        if (bodyData == null) {
            getApiCall();
        }
        return bodyData;
    }

    public JsonElement getArgs() {
        return args;
    }
}
