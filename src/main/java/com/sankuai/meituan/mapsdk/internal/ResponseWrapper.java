/*
 * Presents an existing response with a replacement body. The headers, status code, message and URL
 * are all read from the wrapped response on each call, and only body() returns the new body.
 */
package com.sankuai.meituan.mapsdk.internal;

import com.sankuai.meituan.mapfoundation.starship.StarShipResponse;

import java.util.Map;

public final class ResponseWrapper implements StarShipResponse {

    public final StarShipResponse response;
    public final StarShipResponse.ResponseBody2 body;

    /**
     * Neither argument is checked, so a null response fails on the first delegated call.
     */
    public ResponseWrapper(StarShipResponse response, StarShipResponse.ResponseBody2 body) {
        this.response = response;
        this.body = body;
    }

    @Override
    public Map<String, String> getHeaders() {
        return response.getHeaders();
    }

    @Override
    public ResponseBody2 body() {
        return body;
    }

    @Override
    public int code() {
        return response.code();
    }

    @Override
    public String message() {
        return response.message();
    }

    @Override
    public String url() {
        return response.url();
    }

}
