/*
 * Submits a DNS upload task for each request's host to the shared network executor, then passes
 * the request on unchanged without waiting for that task.
 */
package com.sankuai.meituan.kernel.net.okhttp3;

import com.sankuai.meituan.kernel.net.utils.DnsUploadTask;
import com.sankuai.meituan.kernel.net.utils.NetThreadPool;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class PrefetchInterceptor implements Interceptor {
    @Override // okhttp3.Interceptor
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        NetThreadPool.getExecutor().submit(new DnsUploadTask(request.url().host()));
        return chain.proceed(request);
    }
}
