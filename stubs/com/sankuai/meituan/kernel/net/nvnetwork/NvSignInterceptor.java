/** Stand-in for the maker's network kernel: NV request signing by the device guard, which holds no key here, so requests go on unsigned. */
package com.sankuai.meituan.kernel.net.nvnetwork;

import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import rx.Observable;

public final class NvSignInterceptor implements RxInterceptor {
    @Override
    public Observable<Response> intercept(a chain) {
        return chain.a(chain.request());
    }
}
