/*
 * Takes the response returned by realChain.a and rebuilds it from a copy whose d is set to a
 * ProgressResponseBody wrapping the original body and this interceptor's ProgressTaskInfo, so
 * reading that body later drives progress events.
 */
package com.sankuai.meituan.kernel.net.msi.progress;

import com.sankuai.meituan.retrofit2.j;
import com.sankuai.meituan.retrofit2.raw.d_2;
import com.sankuai.meituan.retrofit2.y;

import java.io.IOException;

public final class ProgressInterceptor implements y {
    public final ProgressTaskInfo progressInfo;

    public ProgressInterceptor(ProgressTaskInfo info) {
        progressInfo = info;
    }

    @Override
    public final d_2 intercept(y.a chain) throws IOException {
        // The cast assumes the chain is a j.b_2; any other chain type throws ClassCastException.
        j.b_2 realChain = (j.b_2) chain;
        // 给Response加上ProgressResponseBody.
        d_2 rawResponse = realChain.a(realChain.b);
        d_2.a responseBuilder = new d_2.a(rawResponse);
        responseBuilder.d = new ProgressResponseBody(rawResponse.body(), progressInfo);
        return responseBuilder.a();
    }
}
