/*
 * Calls TunnelConfig.ensureCommonConfig before every request, then passes the request on
 * unchanged; anything that call throws stops the request.
 */
package com.sankuai.meituan.kernel.net.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class TunnelInterceptor implements Interceptor {
    @Override // okhttp3.Interceptor
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        com.sankuai.meituan.kernel.net.tunnel.TunnelConfig.ensureCommonConfig();
        return chain.proceed(chain.request());
    }
}
