/*
 * OkHttp3Interceptor.onWrapper installs this on the same client builder. onWrapper here then adds
 * this interceptor and OkHttp3CandyInterceptor as application interceptors, in that order. On each
 * call the privacy check here therefore runs before the candy one.
 */
package com.meituan.metrics.traffic.okhttp3;

import androidx.annotation.Keep;

import com.meituan.metrics.traffic.report.DataUtils;
import com.meituan.privacy.PrivacyUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Application interceptor that marks a start time tagged "py-a", calls PrivacyUtil.checkPrivacy and forwards
 * the request unchanged.
 */
@Keep
public class OkHttp3PrivacyInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        long start = System.currentTimeMillis();
        Request request = chain.request();
        PrivacyUtil.checkPrivacy();
        DataUtils.markTime(true, "py-a", start);
        return chain.proceed(request);
    }

    /**
     * Any argument other than an OkHttpClient.Builder is ignored.
     */
    public void onWrapper(Object client) {
        if (client instanceof OkHttpClient.Builder) {
            OkHttpClient.Builder builder = (OkHttpClient.Builder) client;
            builder.addInterceptor(this);
            builder.addInterceptor(new OkHttp3CandyInterceptor());
        }
    }
}
