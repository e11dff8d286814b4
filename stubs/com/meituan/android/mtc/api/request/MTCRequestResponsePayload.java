/** Stand-in for the maker's canvas request answer: status, cookies, headers and body. */
package com.meituan.android.mtc.api.request;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

public class MTCRequestResponsePayload extends MTCBasePayload {
    public int statusCode;
    public JsonArray cookies;
    public JsonObject header;
    public String data;

    public MTCRequestResponsePayload(String apiName) {
        super(apiName);
    }
}
