/** Stand-in for the maker's network kernel: gives each OkHttp request a unique "reqId" header unless the caller set one. */
package com.sankuai.meituan.kernel.net.okhttp3;

import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class OkRequestIdInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (TextUtils.isEmpty(request.header("reqId"))) {
            request = request.newBuilder().header("reqId", UUID.randomUUID().toString()).build();
        }
        return chain.proceed(request);
    }
}
