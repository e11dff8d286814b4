package com.sankuai.meituan.kernel.net.nvnetwork;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import rx.Observable;

/** Stand-in for the maker's network kernel: records which NV stack ("nvnetwork", "defaultnvnetwork") runs the request. */
public final class NvNamedInterceptor implements RxInterceptor {
    public final String name;

    public NvNamedInterceptor(String name) {
        this.name = name;
    }

    @Override
    public Observable<Response> intercept(Chain chain) {
        Request request = chain.request();
        request.getPerfExtraMap().put("network_name", name);
        return chain.proceed(request);
    }
}
