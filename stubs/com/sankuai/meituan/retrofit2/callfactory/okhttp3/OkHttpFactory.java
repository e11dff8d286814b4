package com.sankuai.meituan.retrofit2.callfactory.okhttp3;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.StreamResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.raw.d_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okio.BufferedSink;

/** Stand-in for the maker's retrofit: the raw call factory that sends requests with an OkHttpClient. */
public class OkHttpFactory implements RawCall.CallFactory {
    public final OkHttpClient client;

    public OkHttpFactory(OkHttpClient client) {
        if (client == null) {
            throw new NullPointerException("client == null");
        }
        this.client = client;
    }

    public static OkHttpFactory create(OkHttpClient client) {
        return new OkHttpFactory(client);
    }

    @Override
    public RawCall createCall(Request request) {
        return new OkRawCall(client, request);
    }

    static okhttp3.Request toOkRequest(Request request) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.url());
        for (Header header : request.headers()) {
            builder.addHeader(header.name, header.value);
        }
        final RequestBody body = request.body();
        okhttp3.RequestBody okBody = null;
        if (body != null) {
            final String type = body.contentType();
            okBody = new okhttp3.RequestBody() {
                @Override
                public MediaType contentType() {
                    return type == null || type.isEmpty() ? null : MediaType.parse(type);
                }

                @Override
                public long contentLength() {
                    return body.contentLength();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    body.writeTo(sink.outputStream());
                }
            };
        } else if (okhttp3.internal.http.HttpMethod.requiresRequestBody(request.method())) {
            okBody = okhttp3.RequestBody.create(null, new byte[0]);
        }
        builder.method(request.method(), okBody);
        return builder.build();
    }

    static RawResponse fromOkResponse(okhttp3.Response response) {
        List<Header> headers = new ArrayList<>();
        okhttp3.Headers okHeaders = response.headers();
        for (int i = 0; i < okHeaders.size(); i++) {
            headers.add(new Header(okHeaders.name(i), okHeaders.value(i)));
        }
        ResponseBody body = null;
        okhttp3.ResponseBody okBody = response.body();
        if (okBody != null) {
            ResponseBody.Builder builder = new ResponseBody.Builder();
            MediaType type = okBody.contentType();
            builder.contentType = type == null ? null : type.toString();
            builder.contentLength = okBody.contentLength();
            builder.source = okBody.byteStream();
            body = new StreamResponseBody(builder);
        }
        return new d_2(response.request().url().toString(), response.code(), response.message(), headers, body);
    }

    static final class OkRawCall implements RawCall {
        private final OkHttpClient client;
        private final Request request;
        private volatile okhttp3.Call call;
        private volatile boolean canceled;

        OkRawCall(OkHttpClient client, Request request) {
            this.client = client;
            this.request = request;
        }

        @Override
        public RawResponse execute() throws IOException {
            OkHttpClient callClient = client;
            if (request.timeout() >= 0) {
                callClient = client.newBuilder().callTimeout(request.timeout(), java.util.concurrent.TimeUnit.MILLISECONDS)
                        .readTimeout(request.timeout(), java.util.concurrent.TimeUnit.MILLISECONDS).build();
            }
            okhttp3.Call okCall = callClient.newCall(toOkRequest(request));
            call = okCall;
            if (canceled) {
                okCall.cancel();
            }
            return fromOkResponse(okCall.execute());
        }

        public Request request() {
            return request;
        }

        @Override
        public void cancel() {
            canceled = true;
            okhttp3.Call okCall = call;
            if (okCall != null) {
                okCall.cancel();
            }
        }
    }
}
