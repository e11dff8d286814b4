package com.dianping.nvnetwork;

import rx.Observable;

/** Stand-in for the maker's NV network: an interceptor in the service's chain. */
public interface RxInterceptor {
    Observable<Response> intercept(Chain chain);

    interface Chain {
        Request request();

        Observable<Response> proceed(Request request);
    }
}
