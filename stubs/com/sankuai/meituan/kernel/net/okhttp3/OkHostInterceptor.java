/**
 * Stand-in for the maker's network kernel: reports each OkHttp call (url, protocol, status, sizes,
 * time, server host) to the kernel's CAT monitor, off the calling thread.
 */
package com.sankuai.meituan.kernel.net.okhttp3;

import com.dianping.monitor.impl.CatReporter;
import com.sankuai.meituan.kernel.net.report.ReportMonitor;
import com.sankuai.meituan.kernel.net.utils.NetThreadPool;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class OkHostInterceptor implements Interceptor {
    public final CatReporter monitor;

    public OkHostInterceptor() {
        this(ReportMonitor.ReportMonitorHolder.instance);
    }

    public OkHostInterceptor(CatReporter monitor) {
        this.monitor = monitor;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        byte[] requestBody = null;
        if (request.body() != null && request.body().contentLength() > 0) {
            okio.Buffer buffer = new okio.Buffer();
            request.body().writeTo(buffer);
            requestBody = buffer.readByteArray();
        }
        NetThreadPool.getExecutor().execute(new ReportTask(this, request, response, requestBody,
                request.url().toString(), System.currentTimeMillis() - start));
        return response;
    }

    /** One CAT record of the call; the reply's size is its declared length. */
    public static void report(OkHostInterceptor interceptor, Request request, Response response, byte[] requestBody,
                              String url, int duration, int protocolType, boolean flag) {
        if (interceptor.monitor == null) {
            return;
        }
        int code = response == null ? -1 : response.code();
        long responseBytes = response == null || response.body() == null ? 0 : Math.max(0, response.body().contentLength());
        String host = request == null ? null : request.url().host();
        interceptor.monitor.pv4(0L, url, 0, protocolType, code, requestBody == null ? 0 : requestBody.length,
                (int) responseBytes, duration, host, flag ? "flag" : null);
    }
}
