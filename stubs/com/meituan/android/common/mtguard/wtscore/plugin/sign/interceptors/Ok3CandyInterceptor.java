/** Stand-in for the device-security SDK's OkHttp signing interceptor: adds the signature headers MTGuard gives for the request (none here, it holds no key). */
package com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors;

import android.content.Context;

import com.meituan.android.common.mtguard.MTGuard;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public final class Ok3CandyInterceptor implements Interceptor {
    public final Context context;

    public Ok3CandyInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        byte[] bytes = null;
        if (body != null) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            bytes = buffer.readByteArray();
        }
        Map<String, String> signature = MTGuard.requestSignatureForBabelV4(request.method(), request.url().toString(),
                request.header("User-Agent"), request.header("Content-Encoding"),
                body == null || body.contentType() == null ? null : body.contentType().toString(), bytes);
        if (signature == null || signature.isEmpty()) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> entry : signature.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }
}
