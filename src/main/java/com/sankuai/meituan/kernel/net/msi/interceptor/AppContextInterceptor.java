/*
 * Interceptor for the retrofit chain. When it holds an application context, it waits for the
 * SwitchTestEnv class lock, then passes on a copy of the request with the same URL.
 */
package com.sankuai.meituan.kernel.net.msi.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.RealCall;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.switchtestenv.SwitchTestEnv;

import java.io.IOException;

public final class AppContextInterceptor implements Interceptor2 {

    public Context context;

    /**
     * Keeps the application context rather than the passed one. With a null context the field
     * stays null and intercept passes the request through unchanged.
     */
    public AppContextInterceptor(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    @Override
    public final RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        // The cast needs the chain to be RealCall.ChainImpl. Any other chain type throws
        // ClassCastException.
        RealCall.ChainImpl chainImpl = (RealCall.ChainImpl) chain;
        Request request = chainImpl.request;

        if (context != null && request != null) {
            String urlStr = request.url();

            // 等待 SwitchTestEnv 上的锁释放
            synchronized (SwitchTestEnv.class) {}
            if (!TextUtils.isEmpty(urlStr)) {
                // Builds a new Request from the same URL string. An empty or null URL keeps the
                // original request.
                request = request.newBuilder()
                        .url(urlStr)
                        .build();
            }
        }

        return chainImpl.proceed(request);
    }
}
