/** Stand-in for the maker's network kernel: the last NV kernel step before the transport; logs each call's status and time. */
package com.sankuai.meituan.kernel.net.nvnetwork;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.sankuai.meituan.kernel.net.utils.NetLogger;

import rx.Observable;

public final class NvTailInterceptor implements RxInterceptor {
    @Override
    public Observable<Response> intercept(a chain) {
        final Request request = chain.request();
        final long start = System.currentTimeMillis();
        return chain.a(request).map(response -> {
            NetLogger.log(request.method() + " " + request.url() + " -> "
                    + (response == null ? "no response" : response.statusCode()) + " in "
                    + (System.currentTimeMillis() - start) + " ms");
            return response;
        });
    }
}
