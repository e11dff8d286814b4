/** Stand-in for the maker's network kernel: adds the kernel's User-Agent to OkHttp requests that carry none. */
package com.sankuai.meituan.kernel.net.okhttp3;

import android.text.TextUtils;

import com.sankuai.meituan.kernel.net.singleton.UserAgentProvider;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class OkHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (TextUtils.isEmpty(request.header("User-Agent"))) {
            String userAgent = UserAgentProvider.buildUserAgent();
            if (!TextUtils.isEmpty(userAgent)) {
                request = request.newBuilder().header("User-Agent", userAgent).build();
            }
        }
        return chain.proceed(request);
    }
}
