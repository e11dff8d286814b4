/** Stand-in for the maker's map foundation: the body a starship interceptor answered with, as a retrofit response body. */
package com.sankuai.meituan.mapfoundation.starship;

import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.InputStream;

public final class StarShipResponseBody extends ResponseBody {
    private final StarShipResponse.ResponseBody2 body;

    public StarShipResponseBody(StarShipResponse response) {
        this.body = response.body();
    }

    @Override
    public String contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public InputStream source() {
        return body.source();
    }

    @Override
    public void close() {
        body.close();
    }
}
