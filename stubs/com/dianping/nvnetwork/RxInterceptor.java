package com.dianping.nvnetwork;

import rx.Observable;

/**
 * Stand-in for the maker's NV network: an interceptor in the service's chain. Implementers override
 * one of the two intercept forms: over {@link Chain} or over its shrinker name {@link a}.
 */
public interface RxInterceptor {
    default Observable<Response> intercept(Chain chain) {
        return intercept((a) chain);
    }

    default Observable<Response> intercept(a chain) {
        if (chain instanceof Chain) {
            return intercept((Chain) chain);
        }
        throw new UnsupportedOperationException(getClass().getName() + " overrides no intercept method");
    }

    /** The chain under its shrinker name: request() and a(request) = proceed. */
    interface a {
        Request request();

        Observable<Response> a(Request request);
    }

    interface Chain extends a {
        Observable<Response> proceed(Request request);

        @Override
        default Observable<Response> a(Request request) {
            return proceed(request);
        }
    }
}
