package com.sankuai.meituan.retrofit2;

import java.io.InputStream;

/** Stand-in for the maker's retrofit: a response body over an input stream. */
public final class StreamResponseBody extends ResponseBody {
    private final String contentType;
    private final long contentLength;
    private final InputStream source;

    public StreamResponseBody(ResponseBody.Builder builder) {
        this.contentType = builder.contentType;
        this.contentLength = builder.contentLength;
        this.source = builder.source;
    }

    @Override
    public String contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public InputStream source() {
        return source;
    }
}
