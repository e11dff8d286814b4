/*
 * Wraps a response body so that its stream is read through gzip decompression, while length, type
 * and close pass straight to the wrapped body.
 */
package com.sankuai.meituan.mapsdk.internal;

import com.sankuai.meituan.mapfoundation.starship.StarShipResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public final class GzipResponseBody implements StarShipResponse.ResponseBody2 {

    public final StarShipResponse.ResponseBody2 delegate;

    public GzipResponseBody(StarShipResponse.ResponseBody2 body) {
        delegate = body;
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public String contentType() {
        return delegate.contentType();
    }

    @Override
    public InputStream source() {
        // If the gzip header cannot be read, the wrapped body's source() is called a second time
        // and its stream is returned without decompression.
        try {
            return new GZIPInputStream(delegate.source());
        } catch (IOException e) {
            return delegate.source();
        }
    }

    @Override
    public void close() {
        delegate.close();
    }
}
