/** Stand-in for the maker's network kernel: gzips a request body whose caller asked for "Content-Encoding: gzip" and that is not gzip yet. */
package com.sankuai.meituan.kernel.net.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public final class OkCompressInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        final RequestBody body = request.body();
        if (body == null || !"gzip".equalsIgnoreCase(request.header("Content-Encoding"))) {
            return chain.proceed(request);
        }
        Buffer plain = new Buffer();
        body.writeTo(plain);
        // A body that is gzip already (it starts with the gzip magic bytes) goes as it is.
        if (plain.size() >= 2 && (plain.getByte(0) & 0xff) == 0x1f && (plain.getByte(1) & 0xff) == 0x8b) {
            return chain.proceed(request.newBuilder().method(request.method(), RequestBody.create(body.contentType(), plain.readByteString())).build());
        }
        final Buffer zipped = new Buffer();
        BufferedSink sink = Okio.buffer(new GzipSink(zipped));
        sink.writeAll(plain);
        sink.close();
        RequestBody gzipBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return zipped.size();
            }

            @Override
            public void writeTo(BufferedSink out) throws IOException {
                out.write(zipped.snapshot());
            }
        };
        return chain.proceed(request.newBuilder().method(request.method(), gzipBody).build());
    }
}
