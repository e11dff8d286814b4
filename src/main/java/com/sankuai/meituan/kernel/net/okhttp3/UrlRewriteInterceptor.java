/*
 * When the lab environment flag is on, rebuilds each request from its own URL string before
 * passing it on; otherwise the request proceeds as it is. The URL string is taken from the request
 * itself, so the address is the same on both paths.
 */
package com.sankuai.meituan.kernel.net.okhttp3;

import android.text.TextUtils;

import com.sankuai.meituan.kernel.net.base.NetEnv;
import com.sankuai.meituan.switchtestenv.SwitchTestEnv;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class UrlRewriteInterceptor implements Interceptor {
    @Override // okhttp3.Interceptor
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (NetEnv.isLabEnabled()) {
            String httpUrl = request.url().url().toString();
            // The empty block only takes and releases the SwitchTestEnv class lock, so it waits
            // while another thread holds it.
            synchronized (SwitchTestEnv.class) {
            }
            if (!TextUtils.isEmpty(httpUrl)) {
                request = request.newBuilder().url(httpUrl).build();
            }
        }
        return chain.proceed(request);
    }

    public UrlRewriteInterceptor() {
        NetEnv.isLabEnabled();
    }
}
