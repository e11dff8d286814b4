/*
 * Adds timing headers only when enableMapiLastInterceptor is set: it takes a start time, proceeds,
 * and maps each response through TimingHeaderFunc; otherwise the request is forwarded untouched.
 */
package com.dianping.dataservice.mapi.interceptors;

import com.dianping.dataservice.mapi.utils.MApiConfig;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import rx.Observable;

/**
 * 耗时 Header 注入拦截器。
 *
 * 开启时记录请求开始的毫秒时间戳，并在响应头中写入网络库标识、
 * 请求开始时间与总耗时。
 */
public final class TimingHeaderInterceptor implements RxInterceptor {

    @Override
    public final Observable<Response> intercept(RxInterceptor.Chain chain) {
        // The flag is checked on every call, so a config change applies to the next request.
        if (!MApiConfig.ConfigHolder.INSTANCE.enableMapiLastInterceptor) {
            return chain.proceed(chain.request());
        }
        // The clock is read right before proceeding, so the elapsed time covers the rest of the
        // chain and the network round trip.
        final long startTime = System.currentTimeMillis();
        return chain.proceed(chain.request())
                .map(new TimingHeaderFunc(startTime));
    }
}
