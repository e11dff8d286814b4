/*
 * Response mapper that copies each response and sets b on the copy to the integer parsed from
 * code; UserAgentInterceptor attaches it with its netlab value.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import com.dianping.nvnetwork.Response;

import rx.functions.Func1;

public final class BizCodeMapper implements Func1 {

    public final String code;

    public BizCodeMapper(String code) {
        this.code = code;
    }

    @Override
    public final Object call(Object response) {
        Response.a builder = ((Response) response).newBuilder();
        // A code that is not a decimal integer throws NumberFormatException here, which turns into
        // an error on the mapped Observable.
        builder.b = Integer.valueOf(code);
        return new Response(builder);
    }
}
