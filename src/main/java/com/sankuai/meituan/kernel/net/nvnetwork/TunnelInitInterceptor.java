/*
 * Calls TunnelConfig.ensureCommonConfig on every request, then passes the request unchanged to
 * chain.a.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.sankuai.meituan.kernel.net.tunnel.TunnelConfig;

import rx.Observable;

public final class TunnelInitInterceptor implements RxInterceptor {
    @Override
    public final Observable<Response> intercept(a chain) {
        //此处针对shark请求拦截，判断初始化配置
        TunnelConfig.ensureCommonConfig();
        return chain.a(chain.request());
    }
}
