/*
 * Retrofit2 interceptor that passes each request down the chain, replacing it with a copy rebuilt
 * from its own URL when that URL is non-empty; a null request is passed on unchanged.
 */
package com.meituan.android.yoda.network.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.switchtestenv.SwitchTestEnv;

import java.io.IOException;

public final class UrlNormalizeInterceptor implements Interceptor2 {

    /**
     * The context argument is not kept.
     */
    public UrlNormalizeInterceptor(Context context) {
    }

    @Override
    public final RawResponse intercept(final Chain chain) throws IOException {
        Interceptor2.Chain realChain = chain;
        Request request = realChain.request();
        Request newRequest = request;

        if (null != request) {
            String url = request.url();
            synchronized (SwitchTestEnv.class) {
            }

            if (!TextUtils.isEmpty(url)) {
                newRequest = request.newBuilder().url(url).build();
            }
        }

        return realChain.proceed(newRequest);
    }
}
