/** Stand-in for the maker's network kernel: gives each NV request a unique request id unless it has one. */
package com.sankuai.meituan.kernel.net.nvnetwork;

import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import java.util.UUID;

import rx.Observable;

public final class NvRequestIdInterceptor implements RxInterceptor {
    @Override
    public Observable<Response> intercept(a chain) {
        Request request = chain.request();
        if (TextUtils.isEmpty(request.reqId())) {
            request = request.newBuilder().reqId(UUID.randomUUID().toString()).build();
        }
        return chain.a(request);
    }
}
