/** Stand-in for the device-security SDK's retrofit signing interceptor: adds the signature headers MTGuard gives for the request (none here, it holds no key). */
package com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors;

import com.meituan.android.common.mtguard.MTGuard;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.raw.d_2;
import com.sankuai.meituan.retrofit2.y;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public final class MtRetrofitInterceptor implements y {
    @Override
    public d_2 intercept(a chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        byte[] bytes = null;
        if (body != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            body.writeTo(out);
            bytes = out.toByteArray();
        }
        Map<String, String> signature = MTGuard.requestSignatureForBabelV4(request.method(), request.url(),
                request.header("User-Agent"), request.header("Content-Encoding"),
                body == null ? null : body.contentType(), bytes);
        if (signature == null || signature.isEmpty()) {
            return chain.a(request);
        }
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> entry : signature.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return chain.a(builder.build());
    }
}
