/*
 * Turns an error signal into a Response with status -170 and the throwable attached, so
 * onErrorReturn can emit it.
 */
package com.dianping.nvnetwork;

import rx.functions.Func1;

public final class ErrorResponseMapper implements Func1 {

    @Override
    public Object call(Object e) {
        Response.Builder builder = new Response.Builder();
        builder.statusCode = -170;
        builder.error = (Throwable) e;
        return new Response(builder);
    }

}
