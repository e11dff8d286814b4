package com.sankuai.meituan.retrofit2.raw;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Headers;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.t;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the maker's retrofit (shrinker name): the concrete raw response, with builder {@link a}. */
public class d_2 implements RawResponse {
    private final String url;
    private final int code;
    private final String reason;
    private final List<Header> headers;
    private final ResponseBody body;

    public d_2(String url, int code, String reason, List<Header> headers, ResponseBody body) {
        this.url = url;
        this.code = code;
        this.reason = reason;
        this.headers = headers == null ? Collections.<Header>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(headers));
        this.body = body;
    }

    /** Wraps any raw response as a d_2. */
    public static d_2 of(RawResponse response) {
        if (response == null || response instanceof d_2) {
            return (d_2) response;
        }
        return new a(response).a();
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

    @Override
    @SuppressWarnings("unchecked")
    public <H extends t> List<H> headers() {
        return (List<H>) (List<?>) headers;
    }

    @Override
    public ResponseBody body() {
        return body;
    }

    /** Builder: a = url, b = code, c = reason, d = body, e = headers; a() builds. */
    public static class a {
        public String a;
        public int b;
        public String c;
        public ResponseBody d;
        public Headers.HeadersBuilder e;

        public a() {
            e = new Headers.HeadersBuilder();
        }

        public a(RawResponse response) {
            this.a = response.url();
            this.b = response.code();
            this.c = response.reason();
            this.d = response.body();
            this.e = Headers.of(response.<Header>headers()).newBuilder();
        }

        public d_2 a() {
            return new d_2(a, b, c, e == null ? null : e.headers, d);
        }
    }
}
