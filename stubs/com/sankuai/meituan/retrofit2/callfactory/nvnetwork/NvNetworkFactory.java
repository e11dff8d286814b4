package com.sankuai.meituan.retrofit2.callfactory.nvnetwork;

import com.dianping.nvnetwork.NVNetworkService;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.StreamResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.raw.d_2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's retrofit: the raw call factory that sends requests through an NV
 * network service (its interceptor chain, then HTTP). A negative NV status (no HTTP exchange)
 * becomes an IOException.
 */
public class NvNetworkFactory implements RawCall.CallFactory {
    public final NVNetworkService service;

    public NvNetworkFactory(NVNetworkService service) {
        if (service == null) {
            throw new NullPointerException("service == null");
        }
        this.service = service;
    }

    public static NvNetworkFactory create(NVNetworkService service) {
        return new NvNetworkFactory(service);
    }

    @Override
    public RawCall createCall(final Request request) {
        return new RawCall() {
            private volatile com.dianping.nvnetwork.Request nvRequest;

            @Override
            public RawResponse execute() throws IOException {
                com.dianping.nvnetwork.Request.Builder builder = new com.dianping.nvnetwork.Request.Builder()
                        .url(request.url())
                        .method(request.method())
                        .isSync(true);
                for (Header header : request.headers()) {
                    builder.addHeaders(header.name, header.value);
                }
                RequestBody body = request.body();
                if (body != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    body.writeTo(out);
                    builder.body(out.toByteArray());
                    String type = body.contentType();
                    if (type != null && !type.isEmpty()) {
                        builder.addHeaders("Content-Type", type);
                    }
                }
                com.dianping.nvnetwork.Request req = builder.build();
                nvRequest = req;
                com.dianping.nvnetwork.Response response = service.execSync(req);
                if (response == null) {
                    throw new IOException("no response for " + request.url());
                }
                if (response.statusCode() <= 0) {
                    Object error = response.error();
                    if (error instanceof IOException) {
                        throw (IOException) error;
                    }
                    throw new IOException("NV error " + response.statusCode() + ": " + error,
                            error instanceof Throwable ? (Throwable) error : null);
                }
                List<Header> headers = new ArrayList<>();
                String contentType = null;
                HashMap<String, String> nvHeaders = response.headers();
                if (nvHeaders != null) {
                    for (Map.Entry<String, String> entry : nvHeaders.entrySet()) {
                        headers.add(new Header(entry.getKey(), entry.getValue()));
                        if ("Content-Type".equalsIgnoreCase(entry.getKey())) {
                            contentType = entry.getValue();
                        }
                    }
                }
                byte[] data = response.result() == null ? new byte[0] : response.result();
                ResponseBody.Builder bodyBuilder = new ResponseBody.Builder();
                bodyBuilder.contentType = contentType;
                bodyBuilder.contentLength = data.length;
                bodyBuilder.source = new ByteArrayInputStream(data);
                return new d_2(request.url(), response.statusCode(), "", headers, new StreamResponseBody(bodyBuilder));
            }

            public Request request() {
                return request;
            }

            @Override
            public void cancel() {
                com.dianping.nvnetwork.Request req = nvRequest;
                if (req != null) {
                    service.abort(req);
                }
            }
        };
    }
}
