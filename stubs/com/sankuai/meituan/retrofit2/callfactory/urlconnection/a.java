package com.sankuai.meituan.retrofit2.callfactory.urlconnection;

import com.dianping.nvnetwork.DebugHostInterceptor;
import com.dianping.nvnetwork.NVGlobal;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.StreamResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.raw.d_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for the maker's retrofit (shrinker name): the raw call factory over HttpURLConnection; c() gives the shared one. Like the other stand-in stacks it honours the NV debug-host switch. */
public final class a implements RawCall.CallFactory {
    private static final a INSTANCE = new a();

    public static a c() {
        return INSTANCE;
    }

    @Override
    public RawCall createCall(final Request request) {
        return new RawCall() {
            private volatile HttpURLConnection connection;

            @Override
            public RawResponse execute() throws IOException {
                URL url = new URL(request.url());
                URL debugHost = NVGlobal.debug() && DebugHostInterceptor.getInstance().enabled ? new URL(DebugHostInterceptor.debugHost) : null;
                HttpURLConnection conn = (HttpURLConnection) (debugHost == null ? url
                        : new URL(debugHost.getProtocol(), debugHost.getHost(), debugHost.getPort(), url.getFile())).openConnection();
                connection = conn;
                if (debugHost != null) {
                    conn.setRequestProperty("MKOriginHost", url.getHost());
                }
                conn.setRequestMethod(request.method());
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                for (Header header : request.headers()) {
                    conn.addRequestProperty(header.name, header.value);
                }
                RequestBody body = request.body();
                if (body != null) {
                    conn.setDoOutput(true);
                    if (body.contentType() != null && !body.contentType().isEmpty()) {
                        conn.setRequestProperty("Content-Type", body.contentType());
                    }
                    try (OutputStream out = conn.getOutputStream()) {
                        body.writeTo(out);
                    }
                }
                int code = conn.getResponseCode();
                List<Header> headers = new ArrayList<>();
                for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                    if (entry.getKey() == null) {
                        continue;
                    }
                    for (String value : entry.getValue()) {
                        headers.add(new Header(entry.getKey(), value));
                    }
                }
                InputStream stream = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                ResponseBody.Builder builder = new ResponseBody.Builder();
                builder.contentType = conn.getContentType();
                builder.contentLength = conn.getContentLengthLong();
                builder.source = stream == null ? new java.io.ByteArrayInputStream(new byte[0]) : stream;
                return new d_2(request.url(), code, conn.getResponseMessage(), headers, new StreamResponseBody(builder));
            }

            public Request request() {
                return request;
            }

            @Override
            public void cancel() {
                HttpURLConnection conn = connection;
                if (conn != null) {
                    conn.disconnect();
                }
            }
        };
    }
}
