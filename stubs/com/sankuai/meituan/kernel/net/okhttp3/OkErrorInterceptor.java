/** Stand-in for the maker's network kernel: logs a failed OkHttp call with the kernel's error code for its exception, then lets the failure through. */
package com.sankuai.meituan.kernel.net.okhttp3;

import com.sankuai.meituan.kernel.net.utils.NetLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class OkErrorInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (IOException | RuntimeException e) {
            NetLogger.log("request failed, code " + NetErrorMapper.getErrorCode(e) + ", url " + chain.request().url());
            throw e;
        }
    }
}
