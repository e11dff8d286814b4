/*
 * Keeps a successful response and otherwise substitutes the fallback response supplied at
 * construction.
 */
package com.dianping.nvnetwork;

import rx.functions.Func1;

public final class FallbackFunc implements Func1<Response, Response> {

    public final Response fallback;

    public FallbackFunc(Response fallback) {
        this.fallback = fallback;
    }

    @Override
    public Response call(Response response) {
        return response.isSuccess() ? response : fallback;
    }
}
