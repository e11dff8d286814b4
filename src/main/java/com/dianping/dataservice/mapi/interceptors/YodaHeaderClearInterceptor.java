/*
 * Removes two yoda headers and the clear flag when that flag is set, then proceeds with the
 * rebuilt request and logs raw responses through RawResponseLogFunc bound to the request actually
 * sent.
 */
package com.dianping.dataservice.mapi.interceptors;

import com.dianping.dataservice.mapi.utils.RequestLogger;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import java.util.HashMap;

import rx.Observable;

/**
 * Yoda 请求头清理拦截器。
 * 请求头 "x-mapi-yoda-clear" 为 "true" 时，移除 yodaReady、yodaVersion 以及该标记本身，
 * 并以清理后的请求头重建请求。
 */
public final class YodaHeaderClearInterceptor implements RxInterceptor {

    @Override
    public final Observable<Response> intercept(RxInterceptor.Chain chain) {
        Request request = chain.request();

        // 清理失败时沿用原始请求
        try {
            HashMap<String, String> headers = request.headers();
            // With no header map, or a flag value other than exactly "true" (the check is
            // case-sensitive), the request goes on unchanged.
            if (headers != null) {
                if ("true".equals(headers.get("x-mapi-yoda-clear"))) {
                    headers.remove("yodaReady");
                    headers.remove("yodaVersion");
                    headers.remove("x-mapi-yoda-clear");
                    // 以清理后的请求头重建请求
                    request = request.newBuilder().headers(headers).build();
                }
            }
        } catch (Throwable e) {
            RequestLogger.logError("failed.clear.yoda.header", "[YODA-CLEAR] failed clear yoda header.", e);
            // Reads the request from the chain again, so any partly rebuilt request from the try
            // block is discarded.
            request = chain.request();
        }

        // The log step gets the request that was sent, which is the cleaned one when clearing
        // succeeded.
        return chain.proceed(request).map(new RawResponseLogFunc(request));
    }
}
