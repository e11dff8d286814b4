package com.sankuai.meituan.retrofit2;

/** Stand-in for the maker's retrofit: builds byte-array request bodies. */
public final class RequestBodyBuilder {
    private RequestBodyBuilder() {
    }

    public static RequestBody build(byte[] content, String contentType) {
        return m0.c(content, contentType);
    }
}
