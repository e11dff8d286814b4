/** Stand-in for the maker's network kernel: the debug kit's mock redirect; no mock server is set up here, so requests go to their own host. */
package com.sankuai.meituan.kernel.net.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class OkMockInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
