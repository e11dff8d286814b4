package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.io.OutputStream;

/** Stand-in for the maker's retrofit (shrinker name): a request body over a byte range. */
public class l0 extends RequestBody {
    public final String contentType;
    public final byte[] content;
    public final int offset;
    public final int byteCount;

    public l0(String contentType, byte[] content, int offset, int byteCount) {
        this.contentType = contentType;
        this.content = content;
        this.offset = offset;
        this.byteCount = byteCount;
    }

    @Override
    public String contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return byteCount;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(content, offset, byteCount);
    }
}
