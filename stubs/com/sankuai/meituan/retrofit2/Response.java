package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.util.List;

/** Stand-in for the maker's retrofit: the result of a Call, the converted body or the error body. */
public final class Response<T> {
    private final RawResponse rawResponse;
    private final T body;
    private final ResponseBody errorBody;

    private Response(RawResponse rawResponse, T body, ResponseBody errorBody) {
        this.rawResponse = rawResponse;
        this.body = body;
        this.errorBody = errorBody;
    }

    public static <T> Response<T> success(T body, RawResponse rawResponse) {
        return new Response<>(rawResponse, body, null);
    }

    public static <T> Response<T> error(ResponseBody body, RawResponse rawResponse) {
        return new Response<>(rawResponse, null, body);
    }

    public RawResponse raw() {
        return rawResponse;
    }

    public int code() {
        return rawResponse.code();
    }

    public String message() {
        return rawResponse.reason();
    }

    public String reason() {
        return rawResponse.reason();
    }

    public String url() {
        return rawResponse.url();
    }

    /** The header list; callers read it as List of Header or of its shrinker name t. */
    @SuppressWarnings("unchecked")
    public <H extends t> List<H> headers() {
        return rawResponse.<H>headers();
    }

    public boolean isSuccessful() {
        int code = rawResponse.code();
        return code >= 200 && code < 300;
    }

    public T body() {
        return body;
    }

    public ResponseBody errorBody() {
        return errorBody;
    }

    @Override
    public String toString() {
        return "Response{code=" + code() + ", url=" + url() + "}";
    }
}
