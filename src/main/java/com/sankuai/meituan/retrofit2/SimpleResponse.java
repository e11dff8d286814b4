/*
 * A RawResponse whose getters return the values fixed in the constructor; BrotliInterceptor uses
 * it to hand back a reply with stripped headers and a buffered body.
 */
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.util.List;

public final class SimpleResponse implements RawResponse {
    public final int code;
    public final String reason;
    public final String url;
    public final Headers headers;
    public final ResponseBody body;

    public SimpleResponse(String url, int code, String reason, Headers headers, ResponseBody body) {
        this.url = url;
        this.code = code;
        this.reason = reason;
        this.headers = headers;
        this.body = body;
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public String reason() {
        return reason;
    }

    @Override
    public String url() {
        return url;
    }

    /**
     * Returns the Headers object's own list field, so the headers passed to the constructor must
     * be non-null by the time this is called.
     */
    @Override
    public List<Header> headers() {
        return headers.headers;
    }

    @Override
    public ResponseBody body() {
        return body;
    }
}
