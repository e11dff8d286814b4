/** Stand-in for the maker's network kernel: request signing by the device guard, which holds no key here, so requests go on unsigned. */
package com.sankuai.meituan.kernel.net.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class OkSignInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
