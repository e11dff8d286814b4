package com.sankuai.meituan.retrofit2.raw;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Headers;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.t;

import java.util.List;

/** Stand-in for the maker's retrofit: the raw HTTP response a call factory returns. */
public interface RawResponse {
    int code();

    String reason();

    String url();

    /** The header list; callers read it as List of Header or of its shrinker name t. */
    <H extends t> List<H> headers();

    ResponseBody body();

    /** Mutable fields for a rebuilt response. */
    class Builder {
        public String url;
        public int code;
        public String reason;
        public Headers.HeadersBuilder headers = new Headers.HeadersBuilder();
        public ResponseBody body;

        public Builder() {
        }

        public Builder(RawResponse response) {
            this.url = response.url();
            this.code = response.code();
            this.reason = response.reason();
            this.headers = Headers.of(response.<Header>headers()).newBuilder();
            this.body = response.body();
        }

        public RawResponse build() {
            return new d_2(url, code, reason, headers == null ? null : headers.headers, body);
        }
    }
}
