/** Stand-in for the maker's network kernel: gives an NV response that failed with an exception the kernel's error code for it as status. */
package com.sankuai.meituan.kernel.net.nvnetwork;

import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.NetErrorMapper;

import rx.Observable;

public final class NvErrorInterceptor implements RxInterceptor {
    @Override
    public Observable<Response> intercept(a chain) {
        return chain.a(chain.request()).map(response -> {
            if (response == null || response.statusCode() > 0 || !(response.error() instanceof Exception)) {
                return response;
            }
            return new Response.Builder(response).statusCode(NetErrorMapper.getErrorCode((Exception) response.error())).build();
        });
    }
}
