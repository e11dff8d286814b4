/*
 * Holds body text that has already been read in an in-memory buffer so it can be streamed out
 * again, while the content type still comes from the original response's body.
 */
package com.sankuai.meituan.mapsdk.internal;

import com.sankuai.meituan.mapfoundation.starship.StarShipResponse;

import java.io.InputStream;
import java.nio.charset.Charset;

import okio.Buffer;

public final class StringResponseBody implements StarShipResponse.ResponseBody2 {

    public final StarShipResponse response;
    public Buffer buffer;

    public StringResponseBody(String body, StarShipResponse response) {
        this.response = response;
        // The text is encoded as UTF-8 here, whatever charset it was decoded with.
        this.buffer = new Buffer().writeString(body, Charset.forName("UTF-8"));
    }

    @Override
    public long contentLength() {
        // The value -1 reports the length as unknown.
        return -1;
    }

    @Override
    public String contentType() {
        return response.body().contentType();
    }

    @Override
    public InputStream source() {
        return buffer.inputStream();
    }

    @Override
    public void close() {
        buffer.close();
    }
}
