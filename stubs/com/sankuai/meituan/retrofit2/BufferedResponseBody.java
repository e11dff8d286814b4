package com.sankuai.meituan.retrofit2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/** Stand-in for the maker's retrofit: the gunzipped, fully read copy of a gzip response body. */
public final class BufferedResponseBody extends ResponseBody {
    private final String contentType;
    private final byte[] data;
    private final InputStream source;

    public BufferedResponseBody(ResponseBody gzipped) throws IOException {
        this.contentType = gzipped.contentType();
        ResponseBody.Builder builder = new ResponseBody.Builder();
        builder.source = new GZIPInputStream(gzipped.source());
        this.data = new StreamResponseBody(builder).bytes();
        gzipped.close();
        this.source = new ByteArrayInputStream(data);
    }

    @Override
    public String contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return data.length;
    }

    @Override
    public InputStream source() {
        return source;
    }
}
