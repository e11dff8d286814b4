package com.sankuai.meituan.kernel.net.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Stand-in for the maker's network kernel: tags each request with the name of the OkHttp stack that runs it. */
public final class OkNamedInterceptor implements Interceptor {
    public final String name;

    public OkNamedInterceptor(String name) {
        this.name = name;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder().tag(String.class, name).build();
        return chain.proceed(request);
    }
}
