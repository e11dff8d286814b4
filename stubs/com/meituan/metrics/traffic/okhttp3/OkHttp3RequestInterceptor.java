/** Stand-in for the metrics SDK's OkHttp request interceptor: gives each call on its thread a request detail that the call's event listener fills in. */
package com.meituan.metrics.traffic.okhttp3;

import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.traffic.okhttp3.eventlistener.OkHttp3TrafficEventListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OkHttp3RequestInterceptor implements Interceptor {
    private final ThreadLocal<TrafficRecord.RequestInfo> current = new ThreadLocal<>();

    /** The detail of the call running on this thread, a new one when none runs. */
    public TrafficRecord.RequestInfo getDetail() {
        TrafficRecord.RequestInfo detail = current.get();
        if (detail == null) {
            detail = newDetail();
            current.set(detail);
        }
        return detail;
    }

    private static TrafficRecord.RequestInfo newDetail() {
        TrafficRecord.RequestInfo detail = new TrafficRecord.RequestInfo();
        detail.networkLib = "okhttp3";
        detail.netStart = System.currentTimeMillis();
        return detail;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        current.set(newDetail());
        try {
            return chain.proceed(chain.request());
        } finally {
            current.remove();
        }
    }

    public void onWrapper(Object client) {
        if (client instanceof OkHttpClient.Builder) {
            OkHttpClient.Builder builder = (OkHttpClient.Builder) client;
            builder.addInterceptor(this);
            builder.eventListenerFactory(new OkHttp3TrafficEventListener.Factory(this));
        }
    }
}
